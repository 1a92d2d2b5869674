/*
 * Watches outgoing calls; when the dialled number is the set code and dial launch is enabled, it
 * cancels the call and starts LaunchActivity.
 */
package com.app.applocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.applocker.LaunchActivity;
import com.app.applocker.R;
import com.app.applocker.utils.PreferenceUtils;

/** With dial launch on, dialling #0123 opens the app instead of placing the call. */
public class OutgoingCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant comes first, so a missing number extra gives false rather than an
        // exception; with dial launch off the code is dialled like any other number.
        if ("#0123".equals(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER))
                && new PreferenceUtils(context).getBoolean(R.string.pref_key_dial_launch, false)) {
            // Null result data cancels the call for the rest of the ordered broadcast.
            setResultData(null);
            Intent launch = new Intent(context, LaunchActivity.class);
            // NEW_TASK is required to start an activity from a receiver's context.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
