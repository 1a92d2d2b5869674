package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** Stand-in for Google Mobile Ads' banner: loading a request shows a plain labelled placeholder. */
public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 224, 130));
    }
}
