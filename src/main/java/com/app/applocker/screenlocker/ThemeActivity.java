package com.app.applocker.screenlocker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** The Screen Locker item's screen: a plain screen under its title. */
public class ThemeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Screen Locker");
    }
}
