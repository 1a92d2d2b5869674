/*
 * Each routeAfterSplash call starts a fresh splash, advances 1.5 s and reads the screen it chose.
 * Setting preferences between calls therefore walks through its routes. The setup forms are filled
 * through submit and checked by field errors, stored preferences and the next screen. The
 * calculator is driven by clicking grid buttons by their labels. Vault controllers are built
 * directly here, so each one is destroyed in the test.
 */
package com.app.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.GridLayout;
import android.widget.TextView;

import com.app.applocker.service.AdsService;
import com.app.applocker.utils.MySessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The splash's routing, the two setup screens, the calculator, and leaving. */
public class StartFlowTest extends AppTest {

    private String routeAfterSplash() {
        // Earlier splashes stay recorded and are destroyed at teardown.
        start(LaunchActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return nextActivityName();
    }

    @Test
    public void splashRoutesToWhatIsNotSetYetAndRunsAdsForUnpaidUsers() {
        // With nothing stored the route is the password screen. Once the password flag is set it
        // becomes the question screen, and once an answer is stored it becomes the calculator.
        assertEquals(SetPasswordActivity.class.getName(), routeAfterSplash());
        // The splash also started AdsService, since no purchase is recorded.
        assertEquals(AdsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        prefs.put(R.string.pref_is_first_password_set, true).apply();
        assertEquals(SecurityQuestionActivity.class.getName(), routeAfterSplash());
        prefs.put(R.string.pref_security_answer, "Hill School").apply();
        assertEquals(CalcActivity.class.getName(), routeAfterSplash());
    }

    @Test
    public void splashStopsAdsForPaidUsers() {
        new MySessionManager(app).setUserPurchased();
        routeAfterSplash();
        // A paid user gets no service start; AdsService is stopped instead.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(AdsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void passwordMustBeFilledAndConfirmedThenAnswerMustBeFilled() {
        SetPasswordActivity setPassword = start(SetPasswordActivity.class);
        // Both fields empty: the error lands on the password field.
        submit(setPassword, "", "");
        assertNotNull(error(setPassword, R.id.et_password));
        // Mismatched entries put the error on the confirm field and leave the first-password flag
        // unset.
        submit(setPassword, "1234", "1243");
        assertNotNull(error(setPassword, R.id.et_confirm));
        assertFalse(prefs.getBoolean(R.string.pref_is_first_password_set, false));
        // Matching entries store the password under pref_calc_password, set the flag and move on
        // to the question.
        submit(setPassword, "1234", "1234");
        assertEquals("1234", prefs.getString(R.string.pref_calc_password));
        assertTrue(prefs.getBoolean(R.string.pref_is_first_password_set, false));
        assertEquals(SecurityQuestionActivity.class.getName(), nextActivityName());

        SecurityQuestionActivity question = start(SecurityQuestionActivity.class);
        // An empty answer shows an error and opens nothing.
        submit(question, "");
        assertNotNull(error(question, R.id.et_password));
        assertNull(nextActivity());
        submit(question, "Hill School");
        assertEquals("Hill School", prefs.getString(R.string.pref_security_answer));
        assertEquals(CalcActivity.class.getName(), nextActivityName());
    }

    /**
     * For each character it clicks every grid child whose label equals that character; a character
     * with no matching button is skipped silently. Operators must be given as the labels ×, ÷ and
     * −, not as ASCII signs. Every grid child is cast to TextView. Returns the display text after
     * all the keys.
     */
    private static String press(CalcActivity calc, String keys) {
        GridLayout grid = calc.findViewById(R.id.grid);
        for (char key : keys.toCharArray()) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView button = (TextView) grid.getChildAt(i);
                if (button.getText().toString().equals(String.valueOf(key))) {
                    button.performClick();
                }
            }
        }
        return ((TextView) calc.findViewById(R.id.tv_display)).getText().toString();
    }

    @Test
    public void calculatorWorksLeftToRightAndThePasswordOpensTheVault() {
        prefs.put(R.string.pref_calc_password, "42").apply();
        CalcActivity calc = start(CalcActivity.class);
        // Evaluation runs left to right: 12+3 gives 15, then ×4 gives 60, not the 24 of operator
        // precedence.
        assertEquals("60", press(calc, "12+3×4="));
        // C clears, then 9−2 gives 7, and ÷2 gives 3.5.
        assertEquals("3.5", press(calc, "C9−2÷2="));
        assertEquals("Error", press(calc, "C5÷0="));
        // An operator with no second operand before = also shows Error.
        assertEquals("Error", press(calc, "C7+="));
        assertNull(nextActivity());
        // Entering the stored password and = clears the display and opens the vault.
        assertEquals("", press(calc, "42="));
        assertEquals(MainActivity.class.getName(), nextActivityName());
    }

    @Test
    public void homeOrScreenOffClosesTheVaultButAPauseWithTheScreenOnDoesNot() {
        // Built directly rather than through start, so tearDown does not see it; each controller
        // is destroyed below.
        ActivityController<MainActivity> vault = Robolectric.buildActivity(MainActivity.class).setup();
        // The screen is interactive by default, so a plain pause leaves the vault open.
        vault.pause();
        assertFalse(vault.get().isFinishing());
        // userLeaving stands for a Home press, and the vault finishes.
        vault.resume().userLeaving();
        assertTrue(vault.get().isFinishing());
        vault.destroy();

        vault = Robolectric.buildActivity(MainActivity.class).setup();
        // With the screen reported off, the same pause now finishes the vault.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        vault.pause();
        assertTrue(vault.get().isFinishing());
        vault.destroy();
    }
}
