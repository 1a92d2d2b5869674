/*
 * Second step of first launch after SetPasswordActivity: it reuses the password layout as a
 * one-field form, stores a non-empty answer under pref_security_answer, and then opens the
 * calculator.
 */
package com.app.applocker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.applocker.utils.PreferenceUtils;

/** Stores the answer to the security question, then opens the calculator. */
public class SecurityQuestionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        ((TextView) findViewById(R.id.tv_prompt)).setText("Security question: what was the name of your first school?");
        // Only one answer is asked for, so the shared layout's confirm field is hidden.
        findViewById(R.id.et_confirm).setVisibility(View.GONE);
        final EditText answer = findViewById(R.id.et_password);
        // Plain visible text replaces the layout's own input type, since the answer is a name.
        answer.setInputType(InputType.TYPE_CLASS_TEXT);
        answer.setHint("Answer");
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input only sets an error on the field; nothing is stored and the screen
                // stays.
                String entry = answer.getText().toString();
                if (TextUtils.isEmpty(entry)) {
                    answer.setError("Enter an answer");
                } else {
                    // Stored exactly as typed, with leading and trailing spaces and letter case
                    // kept.
                    new PreferenceUtils(SecurityQuestionActivity.this).put(R.string.pref_security_answer, entry).apply();
                    Intent intent = new Intent(SecurityQuestionActivity.this, CalcActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                    // finish removes this step from the back stack, so back from the calculator
                    // does not return to the question.
                    finish();
                }
            }
        });
    }
}
