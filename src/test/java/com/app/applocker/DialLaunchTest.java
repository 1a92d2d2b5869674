/*
 * Checks that the feature reaches the outside world: the preference written through prefs, the
 * enabled state of CalcActivityAlias read from the package manager, the intents started, and the
 * result data of an outgoing-call broadcast. Each test starts its own MagicActivity, and the
 * broadcast helper reports what the app's receivers left as the number to call.
 */
package com.app.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.app.applocker.utils.MySessionManager;
import com.app.applocker.utils.Utility;

import org.junit.Test;

/** Dial launch's switch, Try it, the #0123 receiver, and the banner ad. */
public class DialLaunchTest extends AppTest {

    /**
     * DEFAULT until something sets it, then ENABLED or DISABLED explicitly.
     */
    private int aliasState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, "com.app.applocker.CalcActivityAlias"));
    }

    @Test
    public void switchTappedHidesAndShowsTheLauncherEntrySetFromCodeChangesNothing() {
        SwitchCompat dialLaunch = start(MagicActivity.class).findViewById(R.id.customCallSwitch);
        // Checked from code with no press: the asserts below show neither the preference nor the
        // alias changes.
        dialLaunch.setChecked(true);
        assertFalse(prefs.getBoolean(R.string.pref_key_dial_launch, false));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, aliasState());
        // Marks the switch pressed so the following clicks count as taps.
        dialLaunch.setPressed(true);
        dialLaunch.performClick();
        // Two taps go from checked to unchecked and back to checked, so the final state is on:
        // preference true, alias DISABLED.
        dialLaunch.performClick();
        assertTrue(prefs.getBoolean(R.string.pref_key_dial_launch, false));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, aliasState());
        // A third tap turns it off: preference false and alias ENABLED, not back to DEFAULT.
        dialLaunch.performClick();
        assertFalse(prefs.getBoolean(R.string.pref_key_dial_launch, false));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, aliasState());
    }

    @Test
    public void tryItOpensTheDialerWithTheCodeAndTheBannerShowsForUnpaidUsers() {
        MagicActivity magic = start(MagicActivity.class);
        magic.findViewById(R.id.tryItBtn).performClick();
        Intent dial = nextActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // getSchemeSpecificPart returns the decoded number after "tel:", so the code must arrive
        // as "#0123".
        assertEquals("#0123", dial.getData().getSchemeSpecificPart());
        assertTrue(Utility.ISFROMAPP);
        // AdView.loadAd sets this text, so "Ad" proves a banner request was made.
        assertEquals("Ad", ((TextView) magic.findViewById(R.id.adView)).getText().toString());

        new MySessionManager(app).setUserPurchased();
        // A fresh screen after the purchase hides the ad view entirely.
        assertEquals(View.GONE, start(MagicActivity.class).findViewById(R.id.adView).getVisibility());
    }

    private String dial(String number) {
        // A one-element array lets the anonymous receiver hand its result out, because captured
        // locals must be effectively final.
        final String[] placed = new String[1];
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        // Ordered broadcast whose initial result data is the number. The app's receivers may
        // rewrite or clear it before this final receiver reads what is left.
        app.sendOrderedBroadcast(call, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                placed[0] = getResultData();
            }
        }, null, 0, number, null);
        // Lets the broadcast reach every receiver and then the final one.
        idle();
        return placed[0];
    }

    @Test
    public void dialling0123WithDialLaunchOnOpensTheAppInsteadOfCalling() {
        // With dial launch off, even the code passes through unchanged and nothing opens.
        assertEquals("#0123", dial("#0123"));
        assertNull(nextActivity());
        prefs.put(R.string.pref_key_dial_launch, true).apply();
        // With it on, any other number still passes through untouched.
        assertEquals("5550123", dial("5550123"));
        assertNull(nextActivity());
        // For the code the result data is cleared to null, so no call is placed, and the splash is
        // started instead.
        assertNull(dial("#0123"));
        assertEquals(LaunchActivity.class.getName(), nextActivityName());
    }
}
