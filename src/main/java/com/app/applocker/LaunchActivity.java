/*
 * Waits 1500 ms on the main thread and then picks the next screen. It resets Utility.ISFROMAPP,
 * starts AdsService for users who have not purchased and stops it for those who have. It then
 * routes to SetPasswordActivity when the first-password flag is unset, to SecurityQuestionActivity
 * when no security answer is stored, and otherwise to CalcActivity.
 */
package com.app.applocker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.app.applocker.service.AdsService;
import com.app.applocker.utils.MySessionManager;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.Utility;

public class LaunchActivity extends AppCompatActivity {

    public static final String FIRST_APP_LAUNCH = "com.your.package.name";
    MySessionManager session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        // The Handler is tied to the main thread's looper, so the runnable runs on the UI thread
        // once the 1500 ms delay has passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utility.ISFROMAPP = false;
                session = new MySessionManager(LaunchActivity.this);
                PreferenceUtils preferenceUtils = new PreferenceUtils(LaunchActivity.this);
                // This check runs on every launch, so a purchase made since the last launch stops
                // the ad service the next time.
                if (!session.isUserPurchased()) {
                    startService(new Intent(LaunchActivity.this, AdsService.class));
                } else {
                    stopService(new Intent(LaunchActivity.this, AdsService.class));
                }
                // A missing preference defaults to false and counts as a first launch.
                boolean isPasswordSet = preferenceUtils.getBoolean(R.string.pref_is_first_password_set, false);
                if (!isPasswordSet)
                {
                    //first launch detected!
                    Intent intent = new Intent(LaunchActivity.this, SetPasswordActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    LaunchActivity.this.startActivity(intent);
                } else {
                    String securityString = preferenceUtils.getString(R.string.pref_security_answer);
                    // TextUtils.isEmpty treats both null and "" as empty, so an answer that was
                    // never stored leads to the security-question setup.
                    if (TextUtils.isEmpty(securityString)) {
                        Intent intent = new Intent(LaunchActivity.this, SecurityQuestionActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        LaunchActivity.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent(LaunchActivity.this, CalcActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        LaunchActivity.this.startActivity(intent);
                    }

                }
            }
        }, 1500);
    }
}
