/*
 * Settings screen shown inside the drawer frame of BaseActivityNew: a switch that reads and writes
 * the vibrate preference, and a row that starts MagicActivity.
 */
package com.app.applocker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.app.applocker.utils.PreferenceUtils;

/** Settings: the vibrate switch, and the row that opens dial launch. */
public class ApplockSettingsActivity extends BaseActivityNew {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through BaseActivityNew.setContentView, so the layout is inflated into the drawer's
        // container instead of replacing the frame.
        setContentView(R.layout.activity_settings);
        final PreferenceUtils preferenceUtils = new PreferenceUtils(this);
        SwitchCompat vibrateSwitch = findViewById(R.id.vibrateSwitch);
        // Reads as off until the key is first written; the lock screens read the same key with the
        // same default.
        vibrateSwitch.setChecked(preferenceUtils.getBoolean(R.string.pref_key_vibrate, false));
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Each toggle is written at once with apply, so there is no save step and leaving
                // the screen keeps the last state.
                preferenceUtils.put(R.string.pref_key_vibrate, checked).apply();
            }
        });
        findViewById(R.id.tv_dial_launch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ApplockSettingsActivity.this, MagicActivity.class);
                // FLAG_ACTIVITY_NO_USER_ACTION stops onUserLeaveHint from firing on this screen,
                // which in BaseActivityNew would call finishAffinity and close the app while
                // moving to the next screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });
    }
}
