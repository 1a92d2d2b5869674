/*
 * A drawer screen that sets the bar title and shows "Video Locker".
 */
package com.app.applocker.videolock.activity.fragment;

import com.app.applocker.widget.TitledFragment;

public class VideoLockFragment extends TitledFragment {

    public VideoLockFragment() {
        super("Video Locker");
    }
}
