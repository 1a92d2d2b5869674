/*
 * Base for the Robolectric tests. It gives each test the application, a PreferenceUtils over it,
 * and helpers to start activities, read started intents, fill the password form, tap drawer rows
 * and query the app-info table. Activities started through start are recorded. tearDown destroys
 * them, releases the database helper if dao() opened it, and resets static flags, so nothing leaks
 * into the next test. The qualifier fixes a 360×760 dp screen for every layout.
 */
package com.app.applocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.app.applocker.data.DatabaseHelper;
import com.app.applocker.model.AppListInfo;
import com.app.applocker.service.SecureApplicationService;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.Utility;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import billing.Store;

/** What the tests share: the app, its preferences, started screens and the database. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public abstract class AppTest {

    /**
     * JUnit builds a new instance per test method, so these fields are set up afresh for each
     * test.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final PreferenceUtils prefs = new PreferenceUtils(app);
    /**
     * Holds only controllers made by start; activities built directly with Robolectric must be
     * destroyed by the test itself.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Stays null until dao() is first called; tearDown uses that to decide whether a release is
     * owed.
     */
    private DatabaseHelper databaseHelper;

    @After
    public void tearDown() {
        // Destroying every screen releases the shared database helper before the next test.
        for (ActivityController<?> controller : started) {
            controller.destroy();
        }
        if (databaseHelper != null) {
            // OpenHelperManager counts getHelper calls, and this single release balances the one
            // getHelper in dao().
            OpenHelperManager.releaseHelper();
        }
        // Static fields outlive the test instance. Try it sets ISFROMAPP and DrawerTest sets
        // answersPaid, so without these resets later tests would start in that state.
        Utility.ISFROMAPP = false;
        Store.answersPaid = false;
        SecureApplicationService.unlock(null);
    }

    protected <T extends Activity> T start(Class<T> activityClass) {
        return start(activityClass, new Intent(app, activityClass));
    }

    protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup() runs create through resume and makes the window visible before the activity is
        // handed back.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        started.add(controller);
        return controller.get();
    }

    protected Intent nextActivity() {
        // Takes one intent recorded by the shadow application and consumes it; returns null once
        // none remain.
        return shadowOf(app).getNextStartedActivity();
    }

    protected String nextActivityName() {
        Intent intent = nextActivity();
        // Only for explicit intents: an implicit one such as the dial, share or rate intents has
        // no component and would throw here, so those tests call nextActivity.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Runs what is due, drawer animations included. */
    protected static void idle() {
        // Advances the main looper by 500 ms; tasks scheduled later than that stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Types into the password screen's visible fields and taps OK. */
    protected static void submit(Activity activity, String... entries) {
        ((EditText) activity.findViewById(R.id.et_password)).setText(entries[0]);
        // One entry fills only et_password, as the security question screen needs. A second entry
        // also fills et_confirm. Calling with no entries throws ArrayIndexOutOfBoundsException.
        if (entries.length > 1) {
            ((EditText) activity.findViewById(R.id.et_confirm)).setText(entries[1]);
        }
        activity.findViewById(R.id.btn_ok).performClick();
    }

    protected static CharSequence error(Activity activity, int field) {
        // Returns null when the field shows no error.
        return ((EditText) activity.findViewById(field)).getError();
    }

    /** Taps the drawer row of the given menu id. */
    protected static void clickMenu(BaseActivityNew activity, int id) {
        RecyclerView menus = activity.findViewById(R.id.rv_menus);
        // Menu ids count from 1 and adapter positions from 0, so id 3 taps position 2. A row that
        // is not bound gives a null holder and throws here.
        menus.findViewHolderForAdapterPosition(id - 1).itemView.performClick();
        idle();
    }

    protected Dao<AppListInfo, Integer> dao() throws Exception {
        // Opened lazily on first use; later calls reuse the same helper.
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(app, DatabaseHelper.class);
        }
        return databaseHelper.getAppInfoDao();
    }

    protected boolean isLocked(String packageName) throws Exception {
        // Reads the first row whose package_name matches; a package missing from the table throws
        // IndexOutOfBoundsException.
        return dao().queryForEq("package_name", packageName).get(0).isLocked;
    }
}
