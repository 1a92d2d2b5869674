/*
 * Robolectric tests that use helpers from AppTest to drive the screens and the lock service end to
 * end. They cover the default setup's stored rows and follow-up starts, locking from a setup row
 * and from the vault list, creating the app-lock password, and the service covering a locked app
 * until the right password is entered. Each test prepares installed packages, preferences or table
 * rows first, then advances the main looper to let posted work run.
 */
package com.app.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.app.applocker.model.AppListInfo;
import com.app.applocker.service.SecureApplicationService;
import com.app.applocker.utils.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

/** The default setup, locking from a row, the app-lock password, and the lock service. */
public class AppLockerTest extends AppTest {

    /**
     * With launcher true it also adds a Main activity answering MAIN with the LAUNCHER category,
     * so the app shows up in a launcher query.
     */
    private void install(String packageName, boolean launcher) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (launcher) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    /** Installs apps, stores one that is gone, and runs the default setup to its end. */
    private DefaultApplicationLockActivity runDefaultSetup() throws Exception {
        install("com.whatsapp", false);
        install("com.android.settings", false);
        install("com.android.packageinstaller", false);
        install("com.example.notes", true);
        install("com.example.service", false);
        // Stored but not installed, so the test can check that setup drops rows for apps that are
        // gone.
        dao().create(new AppListInfo("com.gone.app", "Gone", true, "1", "1", 1));
        // An installed app stored before setup, which is still among the stored packages
        // afterwards.
        dao().create(new AppListInfo("com.whatsapp", "WhatsApp", true, "1", "1", 1));
        // Runs AsyncTask work inline on the calling thread, so the setup's background loading
        // finishes within start and idle.
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        DefaultApplicationLockActivity setup = start(DefaultApplicationLockActivity.class);
        // Drains the main looper so posted results and the follow-up starts have run before
        // anything is checked.
        idle();
        return setup;
    }

    @Test
    public void defaultSetupStoresTheListedAndLauncherAppsThenOpensTheVault() throws Exception {
        DefaultApplicationLockActivity setup = runDefaultSetup();
        Set<String> stored = new TreeSet<>();
        for (AppListInfo info : dao().queryForAll()) {
            stored.add(info.getPackageName());
        }
        // The TreeSet sorts, so the order is alphabetical; com.example.service, installed without
        // a launcher activity, and the uninstalled com.gone.app are both absent.
        assertEquals("[com.android.packageinstaller, com.android.settings, com.example.notes, com.whatsapp]", stored.toString());
        // The installer row is stored under a display name instead of its package name.
        assertEquals("Package Installer", dao().queryForEq("package_name", "com.android.packageinstaller").get(0).getAppName());
        assertTrue(isLocked("com.android.settings"));
        assertTrue(isLocked("com.example.notes"));
        assertTrue(isLocked("com.whatsapp"));
        // Setup also turns vibrate on and sets both default flags, then finishes, opens
        // MainActivity and starts the lock service.
        assertTrue(prefs.getBoolean(R.string.pref_key_vibrate, false));
        assertTrue(prefs.getBoolean(R.string.pref_default_apps, false));
        assertTrue(prefs.getBoolean(R.string.pref_default_get_apps, false));
        assertTrue(setup.isFinishing());
        assertEquals(MainActivity.class.getName(), nextActivityName());
        assertEquals(SecureApplicationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void rowsLockAndUnlockTheirApp() throws Exception {
        RecyclerView list = runDefaultSetup().findViewById(R.id.default_app_list_recycler_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        String packageName = "com.android.settings";
        CheckBox checkbox = null;
        // Binds rows in order until one whose checkbox text is the package name, so the package
        // must be one that setup stores.
        for (int i = 0; checkbox == null || !checkbox.getText().toString().equals(packageName); i++) {
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
            adapter.onBindViewHolder(row, i);
            checkbox = row.itemView.findViewById(R.id.lockAppCheckbox);
        }
        // Pressed before the click, as a real tap would leave it.
        checkbox.setPressed(true);
        checkbox.performClick();
        // Setup stored settings as locked, so one tap unlocks it.
        assertFalse(isLocked(packageName));

        MainActivity vault = start(MainActivity.class);
        // The vault's list is the container's first child because MainActivity adds it through
        // BaseActivityNew.setContentView(View).
        ListView apps = (ListView) ((ViewGroup) vault.findViewById(R.id.container)).getChildAt(0);
        int position = -1;
        for (int i = 0; i < apps.getCount(); i++) {
            // The list's items are app names, so matching on the package string relies on this
            // app's stored name being its package name.
            if (apps.getItemAtPosition(i).equals(packageName)) {
                position = i;
            }
        }
        // The vault shows the unlocked state written by the row tap.
        assertFalse(apps.isItemChecked(position));
        // performItemClick toggles the item and fires the listener, so the two clicks store true
        // and then false.
        apps.performItemClick(null, position, 0);
        assertTrue(isLocked(packageName));
        apps.performItemClick(null, position, 0);
        assertFalse(isLocked(packageName));
    }

    @Test
    public void appLockerItemFirstCreatesTheAppLockPasswordThenOpensTheSetup() {
        // The App Locker item, with no app-lock password stored, asks for create mode.
        clickMenu(start(MainActivity.class), 2);
        Intent intent = nextActivity();
        assertEquals(Utility.ACTION_APP_FIRST, intent.getStringExtra("ACTION"));
        SecureApplicationActivity create = start(SecureApplicationActivity.class, intent);
        // An empty entry sets an error and stores nothing.
        submit(create, "");
        assertNotNull(error(create, R.id.et_password));
        assertTrue(prefs.isCurrentPasswordEmpty());
        // A non-empty entry is stored and the flow moves on to setup.
        submit(create, "2468");
        assertEquals("2468", prefs.getString(R.string.pref_current_password));
        assertEquals(DefaultApplicationLockActivity.class.getName(), nextActivityName());
    }

    /**
     * The event is one millisecond old, inside the service's ten-second window, and advancing the
     * looper one second runs one polling tick.
     */
    private void bringToForeground(String packageName) {
        UsageStatsManager usageStats = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usageStats).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName)
                .setTimeStamp(System.currentTimeMillis() - 1).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void lockedAppIsCoveredUntilTheAppLockPasswordIsTyped() throws Exception {
        // A stored app-lock password and vibrate on, so a wrong entry vibrates.
        prefs.put(R.string.pref_current_password, "2468").put(R.string.pref_key_vibrate, true).apply();
        dao().create(new AppListInfo("com.whatsapp", "WhatsApp", true, "1", "1", 1));
        dao().create(new AppListInfo("com.example.notes", "Notes", false, "1", "1", 1));
        // create runs onCreate, which starts the polling on the main looper.
        ServiceController<SecureApplicationService> service = Robolectric.buildService(SecureApplicationService.class).create();
        bringToForeground("com.example.notes");
        // Notes is stored unlocked, so no lock screen starts.
        assertNull(nextActivity());
        bringToForeground("com.whatsapp");
        Intent intent = nextActivity();
        assertEquals("com.whatsapp", intent.getStringExtra("PACKAGE"));
        SecureApplicationActivity lock = start(SecureApplicationActivity.class, intent);
        // A wrong password sets the error, vibrates and keeps the screen open.
        submit(lock, "1357");
        assertEquals("Wrong password", error(lock, R.id.et_password).toString());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertFalse(lock.isFinishing());
        // The right password unlocks whatsapp in the service and closes the screen.
        submit(lock, "2468");
        assertTrue(lock.isFinishing());

        // Visiting this app does not end the unlock, so whatsapp is not covered again.
        bringToForeground(app.getPackageName());
        bringToForeground("com.whatsapp");
        assertNull(nextActivity());
        // Another app in between ends the unlock, so whatsapp is covered again, and back from that
        // lock screen goes home.
        bringToForeground("com.example.notes");
        bringToForeground("com.whatsapp");
        lock = start(SecureApplicationActivity.class, nextActivity());
        lock.onBackPressed();
        assertTrue(nextActivity().hasCategory(Intent.CATEGORY_HOME));

        // With ISFROMAPP set, the same sequence starts no lock screen.
        Utility.ISFROMAPP = true;
        bringToForeground("com.example.notes");
        bringToForeground("com.whatsapp");
        assertNull(nextActivity());
        // Destroying the service stops the polling and releases the helper.
        service.destroy();
    }
}
