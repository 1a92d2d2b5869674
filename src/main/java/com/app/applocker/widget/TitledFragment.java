/*
 * Base of the drawer's placeholder screens: when its view is created it sets the BaseActivityNew
 * bar title and returns a white, centred text view showing the same title.
 */
package com.app.applocker.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.applocker.BaseActivityNew;

/** A menu item's screen: it shows its name in the bar and covers the content under it. */
public class TitledFragment extends Fragment {

    private final String title;

    protected TitledFragment(String title) {
        this.title = title;
    }

    /**
     * The cast in the next line means the host activity must be a BaseActivityNew, or creating the
     * view throws ClassCastException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivityNew) getActivity()).tvTitle.setText(title);
        TextView view = new TextView(getActivity());
        view.setText(title);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        // Being white and clickable keeps taps from reaching the content underneath in the shared
        // container.
        view.setClickable(true);
        return view;
    }
}
