/*
 * Gives the drawer screens a shared frame: onCreate installs the base layout with the menu button,
 * and the overridden setContentView methods then put each subclass's content into the container
 * view. It closes the app's task when the user leaves with home or recents, or when a pause
 * happens with the screen off. Starts between the app's own screens pass
 * FLAG_ACTIVITY_NO_USER_ACTION so they do not trigger that close. The ad-removal purchase is
 * handled here for every drawer screen.
 */
package com.app.applocker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.applocker.service.AdsService;
import com.app.applocker.utils.MySessionManager;
import com.app.applocker.utils.Utility;

import billing.Store;

/**
 * Base of the screens with the drawer: a bar with the menu button and the title, and the
 * container that holds the screen's own content and the menu's fragments.
 */
public class BaseActivityNew extends AppCompatActivity {

    /**
     * Public so fragments such as TitledFragment can set the bar title; both fields are null until
     * onCreate has run.
     */
    public DrawerLayout drawer;
    public TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The super call is needed because this class's own override would inflate into the
        // container, which does not exist yet at this point.
        super.setContentView(R.layout.activity_base_new);
        drawer = findViewById(R.id.drawer);
        tvTitle = findViewById(R.id.tvTitle);
        findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(GravityCompat.START);
            }
        });
    }

    /** Puts the screen's content into the container. */
    @Override
    public void setContentView(int layoutResID) {
        // Inflates with the container as the attached parent, so the views are added under the
        // bar; a subclass must call super.onCreate first or the container lookup finds nothing.
        getLayoutInflater().inflate(layoutResID, findViewById(R.id.container));
    }

    @Override
    public void setContentView(View view) {
        ((ViewGroup) findViewById(R.id.container)).addView(view);
    }

    public void purchaseRemoveAds() {
        // On success it records the purchase so Utility.loadAd hides banners, and stops
        // AdsService; a failed purchase only shows a toast and changes no state.
        if (Store.purchase(this, "remove_ads")) {
            new MySessionManager(this).setUserPurchased();
            stopService(new Intent(this, AdsService.class));
            Toast.makeText(this, "Ads removed", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "The purchase did not go through", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Closes every screen of the app when the user switches away; starts that carry
        // FLAG_ACTIVITY_NO_USER_ACTION skip this callback, so moving between the app's own screens
        // is not affected.
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // screenOnOff is true when the device is not interactive, so a pause caused by the screen
        // turning off also closes the task, while an ordinary pause with the screen on does not.
        if (Utility.screenOnOff(this)) {
            finishAffinity();
        }
        super.onPause();
    }
}
