/*
 * Polls usage events every second through a main-thread Handler and tracks the last package moved
 * to the foreground. Only a change of that package triggers work: it skips this app and the
 * package passed to unlock, otherwise clears the unlock and starts the lock screen when the table
 * marks the package locked. The unlocked package is static so the lock screen can set it without
 * binding; the helper is held from onCreate to onDestroy.
 */
package com.app.applocker.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.app.applocker.SecureApplicationActivity;
import com.app.applocker.data.DatabaseHelper;
import com.app.applocker.utils.Utility;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;

/**
 * Checks about once a second which app is in the foreground, and covers a locked one with the
 * lock screen. An unlocked app stays unlocked until another app comes to the foreground.
 */
public class SecureApplicationService extends Service {

    /**
     * Holds at most one package; checkForeground clears it when any app other than this one and
     * the unlocked one comes to the foreground.
     */
    private static String unlockedPackage;
    private final Handler handler = new Handler();
    private DatabaseHelper databaseHelper;
    /**
     * Last foreground package seen, so checkForeground acts once per change instead of on every
     * tick.
     */
    private String foregroundPackage;
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkForeground();
            // Reposts itself, so the loop runs until onDestroy removes it; each delay counts from
            // the end of the previous check.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Stopping first makes the next start build a fresh instance, with a new helper and
     * foregroundPackage reset, while the static unlockedPackage carries over.
     */
    public static void restart(Context context) {
        Intent intent = new Intent(context, SecureApplicationService.class);
        context.stopService(intent);
        context.startService(intent);
    }

    /** Called by the lock screen once the app-lock password is typed. */
    public static void unlock(String packageName) {
        unlockedPackage = packageName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        handler.post(check);
    }

    private void checkForeground() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // A ten-second window read in order, where the last MOVE_TO_FOREGROUND wins: notes then
        // whatsapp gives whatsapp. With no such event in the window the previous package is kept,
        // so a quiet period is not a change.
        UsageEvents events = usageStatsManager.queryEvents(now - 10000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String packageName = foregroundPackage;
        while (events.getNextEvent(event)) {
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                packageName = event.getPackageName();
            }
        }
        // Null only until the first foreground event is seen.
        if (packageName == null || packageName.equals(foregroundPackage)) {
            return;
        }
        foregroundPackage = packageName;
        // foregroundPackage is already updated, so returning to the unlocked app after visiting
        // this app's own screens does not lock it again.
        if (packageName.equals(getPackageName()) || packageName.equals(unlockedPackage)) {
            return;
        }
        // Any other app ends the unlock: whatsapp unlocked, then notes, then whatsapp again gets
        // covered.
        unlockedPackage = null;
        try {
            // While ISFROMAPP is set nothing is covered; otherwise a cover needs at least one row
            // with this package and islocked true, so duplicate rows still count.
            if (!Utility.ISFROMAPP && databaseHelper.getAppInfoDao().queryBuilder().where()
                    .eq("package_name", new SelectArg(packageName)).and().eq("islocked", true).countOf() > 0) {
                Intent intent = new Intent(this, SecureApplicationActivity.class);
                // NEW_TASK is required to start an activity from a service.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("PACKAGE", packageName);
                startActivity(intent);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The polling loop is stopped before the helper is released, so no check runs after the
        // release.
        handler.removeCallbacks(check);
        OpenHelperManager.releaseHelper();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
