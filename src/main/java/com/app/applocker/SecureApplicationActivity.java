/*
 * Runs one password screen in two modes, chosen once in onCreate from the ACTION extra. In create
 * mode a non-empty entry becomes the app-lock password and the flow moves on to
 * DefaultApplicationLockActivity. In lock mode the right password tells SecureApplicationService
 * to leave the package from the PACKAGE extra alone, then closes the screen. An empty or wrong
 * entry sets an error on the field and vibrates when the vibrate preference is on.
 */
package com.app.applocker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.applocker.service.SecureApplicationService;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.Utility;

/**
 * With ACTION = Utility.ACTION_APP_FIRST it creates the app-lock password; otherwise it is the
 * lock screen over the app in the extra PACKAGE.
 */
public class SecureApplicationActivity extends AppCompatActivity {

    /**
     * Read once from the start intent; both the OK button and back handling branch on it.
     */
    private boolean first;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        final PreferenceUtils preferenceUtils = new PreferenceUtils(this);
        first = Utility.ACTION_APP_FIRST.equals(getIntent().getStringExtra("ACTION"));
        ((TextView) findViewById(R.id.tv_prompt)).setText(first ? "Create the App Locker password" : "Enter the App Locker password");
        // The shared layout's confirm field belongs to SetPasswordActivity; one entry is enough
        // here.
        findViewById(R.id.et_confirm).setVisibility(View.GONE);
        final EditText password = findViewById(R.id.et_password);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String entry = password.getText().toString();
                // In create mode any non-empty text is accepted without confirmation, and the
                // stored value is what lock mode later compares against.
                if (first && !TextUtils.isEmpty(entry)) {
                    preferenceUtils.put(R.string.pref_current_password, entry).apply();
                    Intent intent = new Intent(SecureApplicationActivity.this, DefaultApplicationLockActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("ACTION", Utility.ACTION_APP_FIRST);
                    startActivity(intent);
                    finish();
                } else if (!first && !TextUtils.isEmpty(entry) && entry.equals(preferenceUtils.getString(R.string.pref_current_password))) {
                    // Unlocking only records the package in SecureApplicationService, which then
                    // stops covering it until another app reaches the foreground.
                    SecureApplicationService.unlock(getIntent().getStringExtra("PACKAGE"));
                    finish();
                } else {
                    // Create mode only reaches this branch with an empty entry; lock mode reaches
                    // it with an empty or a wrong one.
                    password.setError(TextUtils.isEmpty(entry) ? "Enter the password" : "Wrong password");
                    // The vibration lasts 300 ms.
                    if (preferenceUtils.getBoolean(R.string.pref_key_vibrate, false)) {
                        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(300);
                    }
                }
            }
        });
    }

    /** Back from the lock screen goes to the home screen, not to the locked app. */
    @Override
    public void onBackPressed() {
        // In create mode back behaves as usual and returns to the previous screen.
        if (first) {
            super.onBackPressed();
            return;
        }
        // The covered app stays behind the home screen; opening it again counts as a new
        // foreground change, so the service covers it again.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
        finish();
    }
}
