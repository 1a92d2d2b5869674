package com.app.applocker;

import android.support.v7.app.AppCompatActivity;

/** Base of the screens that use the theme's action bar. */
public class BaseActivity extends AppCompatActivity {
}
