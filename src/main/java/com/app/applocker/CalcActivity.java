/*
 * Works as a calculator whose keys are built in code, and doubles as the hidden way into the
 * vault. Every key goes through press, which clears the display, appends to it, or on = either
 * starts MainActivity when the display equals the stored calculator password or replaces the
 * expression with calculate's result. The display text is the only state.
 */
package com.app.applocker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import com.app.applocker.utils.PreferenceUtils;

/**
 * A four-function calculator, evaluated left to right. When the display holds the calculator
 * password, = opens the vault instead.
 */
public class CalcActivity extends AppCompatActivity {

    /**
     * Shown on division by zero or unparsable input; press treats it as an empty display so the
     * next key starts fresh.
     */
    private static final String ERROR = "Error";
    private TextView display;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calc);
        display = findViewById(R.id.tv_display);
        GridLayout grid = findViewById(R.id.grid);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                press(((Button) view).getText().toString());
            }
        };
        // Sixteen keys in row-major order; with a four-column grid this gives the rows 789÷, 456×,
        // 123− and C0=+.
        for (char key : "789÷456×123−C0=+".toCharArray()) {
            Button button = new Button(this);
            button.setText(String.valueOf(key));
            button.setOnClickListener(listener);
            // Weight 1 on both axes with width 0 makes every button take an equal share of the
            // grid instead of sizing to its text.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            grid.addView(button, params);
        }
    }

    private void press(String key) {
        String text = display.getText().toString();
        // Typing after an error starts over: "Error" followed by 5 gives "5", not "Error5".
        if (text.equals(ERROR)) {
            text = "";
        }
        if (key.equals("C")) {
            text = "";
        } else if (!key.equals("=")) {
            text += key;
        } else if (text.equals(new PreferenceUtils(this).getString(R.string.pref_calc_password))) {
            // Reached on = when the display equals the calculator password, so that number opens
            // the vault instead of being evaluated; clearing first keeps it off the display when
            // the user returns.
            text = "";
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        } else {
            // The result stays on the display and can be extended, e.g. "8+2" gives "10", then
            // "×3" evaluates "10×3" to "30".
            text = calculate(text);
        }
        display.setText(text);
    }

    private static String calculate(String expression) {
        // The -1 limit keeps trailing empty pieces, so "5+" splits into "5" and "", and parsing ""
        // throws, which turns an unfinished expression into Error instead of dropping the
        // operator.
        String[] numbers = expression.split("[+−×÷]", -1);
        // The operators in order of appearance; operators.charAt(i) joins numbers[i] to numbers[i
        // + 1].
        String operators = expression.replaceAll("[^+−×÷]", "");
        try {
            // No precedence, evaluation is strictly left to right: 2+3×4 gives (2+3)×4 = 20. A
            // leading operator such as "−5" leaves numbers[0] empty and yields Error.
            double result = Double.parseDouble(numbers[0]);
            for (int i = 0; i < operators.length(); i++) {
                double number = Double.parseDouble(numbers[i + 1]);
                switch (operators.charAt(i)) {
                    case '+':
                        result += number;
                        break;
                    case '−':
                        result -= number;
                        break;
                    case '×':
                        result *= number;
                        break;
                    // Only ÷ can reach here, because the split and the replaceAll use the same
                    // four operator characters.
                    default:
                        // Returns Error rather than letting the double division produce Infinity.
                        if (number == 0) {
                            return ERROR;
                        }
                        result /= number;
                }
            }
            // Whole results print without ".0": 6÷3 gives "2", while 7÷2 gives "3.5".
            return result == (long) result ? String.valueOf((long) result) : String.valueOf(result);
        } catch (NumberFormatException e) {
            return ERROR;
        }
    }
}
