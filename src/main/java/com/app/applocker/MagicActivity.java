/*
 * Settings screen for dial launch. The switch stores its state under pref_key_dial_launch; turning
 * it on disables the CalcActivityAlias component so that entry can no longer be launched, and
 * turning it off enables it again. The try button opens the phone dialer with a code already
 * filled in, after setting Utility.ISFROMAPP to true. The screen also loads an ad and ends its
 * task when the user leaves or the screen-state check reports true.
 */
package com.app.applocker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.Utility;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MagicActivity extends BaseActivity {

    SwitchCompat customCallSwitch;
    Button tryItBtn;
    PreferenceUtils preferenceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        customCallSwitch = findViewById(R.id.customCallSwitch);
        tryItBtn = findViewById(R.id.tryItBtn);

        preferenceUtils = new PreferenceUtils(this);

        // When nothing is stored, the switch starts off.
        boolean isDialLaunchOn = preferenceUtils.getBoolean(R.string.pref_key_dial_launch, false);

        // The switch is set before its listener is attached, so the initial state does not run the
        // listener.
        customCallSwitch.setChecked(isDialLaunchOn);

        customCallSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // isPressed is true only for a user touch, so programmatic changes to the switch
                // neither save the preference nor change the component.
                if (compoundButton.isPressed()) {
                    preferenceUtils.put(R.string.pref_key_dial_launch, checked);
                    preferenceUtils.apply();

                    // Hide the launcher alias while dial launch is on
                    PackageManager p = getPackageManager();
                    if (checked) {
                        // DONT_KILL_APP keeps the app process alive while the alias component's
                        // enabled state changes.
                        p.setComponentEnabledSetting(new ComponentName(MagicActivity.this, "com.app.applocker.CalcActivityAlias"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    } else {
                        p.setComponentEnabledSetting(new ComponentName(MagicActivity.this, "com.app.applocker.CalcActivityAlias"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    }
                }
            }
        });

        tryItBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Uri.encode turns '#' into %23; a raw '#' would start a URI fragment, and the
                // code would be cut from the number.
                intent.setData(Uri.parse("tel:" + Uri.encode("#0123")));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // The flag is set to true just before the dialer opens, and LaunchActivity sets it
                // back to false.
                Utility.ISFROMAPP = true;
                MagicActivity.this.startActivity(intent);
            }
        });

        // The ad is loaded into the adView from this layout on every onCreate.
        Utility.loadAd(this, findViewById(R.id.adView));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // Close the task when the screen state check reports true
        if (Utility.screenOnOff(MagicActivity.this)) {
            finishAffinity();
        }
        super.onPause();
    }


}
