/*
 * First step of first launch: it takes the calculator password twice and, only when both entries
 * match, stores it together with the pref_is_first_password_set flag and moves on to
 * SecurityQuestionActivity.
 */
package com.app.applocker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.applocker.utils.PreferenceUtils;

/** First launch: sets the calculator password, typed twice. */
public class SetPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        ((TextView) findViewById(R.id.tv_prompt)).setText("Set the calculator password");
        final EditText password = findViewById(R.id.et_password);
        final EditText confirm = findViewById(R.id.et_confirm);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String entry = password.getText().toString();
                // Checked before the match, so two empty fields give "Enter a password" instead of
                // passing as equal.
                if (TextUtils.isEmpty(entry)) {
                    password.setError("Enter a password");
                } else if (!entry.equals(confirm.getText().toString())) {
                    // Exact string comparison: "1234" and "1234 " differ and are rejected.
                    confirm.setError("The passwords do not match");
                } else {
                    // Both values go through one editor and one apply, so the password and the
                    // flag are written together; CalcActivity compares its display with this
                    // password on =.
                    new PreferenceUtils(SetPasswordActivity.this).put(R.string.pref_calc_password, entry)
                            .put(R.string.pref_is_first_password_set, true).apply();
                    Intent intent = new Intent(SetPasswordActivity.this, SecurityQuestionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                    // Finishing keeps this screen out of the back stack once the password is set.
                    finish();
                }
            }
        });
    }
}
