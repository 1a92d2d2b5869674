/*
 * Static helpers shared by the screens and the lock service: the extra value and global flag of
 * the lock flow, a screen-state check, a banner that follows the MySessionManager purchase flag,
 * fragment removal, and the share and rate prompts.
 */
package com.app.applocker.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Utility {

    /** The extra ACTION that asks SecureApplicationActivity to create the app-lock password. */
    public static final String ACTION_APP_FIRST = "com.app.applocker.ACTION_APP_FIRST";
    /** True while the app itself has opened another app, which the lock service then leaves alone. */
    public static boolean ISFROMAPP = false;

    /** True when the screen is off. */
    public static boolean screenOnOff(Context context) {
        // isInteractive is true while the device is awake for the user, so the negation reports a
        // screen that is off; BaseActivityNew closes the app on pause when this is true.
        return !((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    /** Loads a banner for unpaid users and hides it for paid ones. */
    public static void loadAd(Context context, AdView adView) {
        // Paid users never send an ad request, and GONE makes the banner take no space.
        if (new MySessionManager(context).isUserPurchased()) {
            adView.setVisibility(View.GONE);
        } else {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    public static void removeFragment(AppCompatActivity activity, Fragment fragment) {
        // commit only schedules the transaction; the fragment is removed on a later pass of the
        // main thread, not before this returns.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    public static void shareDialog(Context context) {
        // Shares, as plain text through a chooser, a store listing address built from this app's
        // package name.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    public static void rateUsDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Rate 5 stars")
                .setMessage("Do you like the app? Please rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the Rate button opens the store page for this package; Later just
                        // closes the dialog.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
