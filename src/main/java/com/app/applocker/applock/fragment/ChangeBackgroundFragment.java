/*
 * A drawer screen that sets the bar title and shows "Themes".
 */
package com.app.applocker.applock.fragment;

import com.app.applocker.widget.TitledFragment;

public class ChangeBackgroundFragment extends TitledFragment {

    public ChangeBackgroundFragment() {
        super("Themes");
    }
}
