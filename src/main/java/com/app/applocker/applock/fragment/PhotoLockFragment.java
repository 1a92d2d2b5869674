/*
 * A drawer screen that sets the bar title and shows "Image Locker".
 */
package com.app.applocker.applock.fragment;

import com.app.applocker.widget.TitledFragment;

public class PhotoLockFragment extends TitledFragment {

    public PhotoLockFragment() {
        super("Image Locker");
    }
}
