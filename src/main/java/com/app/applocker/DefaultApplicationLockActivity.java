/*
 * Shows a progress indicator while InitialApplicationListAdapter loads and reports back through
 * the OnEventListener callbacks startLoading and onLoadComplete. Once loading completes, the
 * screen hides its views and clicks the lock button itself. That click writes three boolean
 * preferences, opens MainActivity, restarts SecureApplicationService and finishes. A
 * DatabaseHelper taken lazily from OpenHelperManager is handed to the adapter and released in
 * onDestroy. Leaving the screen, or a true screen-state check on pause, ends the whole task.
 */
package com.app.applocker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.applocker.adapter.InitialApplicationListAdapter;
import com.app.applocker.adapter.OnEventListener;
import com.app.applocker.data.DatabaseHelper;
import com.app.applocker.service.SecureApplicationService;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.Utility;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DefaultApplicationLockActivity extends BaseActivity implements OnEventListener {

    private static final String TAG = DefaultApplicationLockActivity.class.getSimpleName();
    ProgressBar progressBar;
    RecyclerView defaultApplistRecyclerView;
    Button defaultLockApp;
    PreferenceUtils prefUtils;
    private DatabaseHelper databaseHelper = null;
    private TextView txt_progress;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_application_lock);
        prefUtils = new PreferenceUtils(DefaultApplicationLockActivity.this);

        progressBar = findViewById(R.id.progressBar);
        txt_progress = findViewById(R.id.txt_progress);
        defaultApplistRecyclerView = findViewById(R.id.default_app_list_recycler_view);
        defaultLockApp = findViewById(R.id.default_lock_app);
        defaultApplistRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        defaultApplistRecyclerView.setLayoutManager(linearLayoutManager);
        // The activity is passed twice, as context and as event listener, and getHelper acquires
        // the helper here, so the release in onDestroy has a matching acquire.
        InitialApplicationListAdapter initialApplicationListAdapter = new InitialApplicationListAdapter(this, this, getHelper());
        defaultApplistRecyclerView.setAdapter(initialApplicationListAdapter);

        defaultLockApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each flag is written as true and applied on its own, so each write is committed
                // asynchronously before MainActivity is started.
                prefUtils.put(R.string.pref_key_vibrate, true).apply();
                prefUtils.put(R.string.pref_default_apps, true).apply();
                prefUtils.put(R.string.pref_default_get_apps, true).apply();
                Intent intent = new Intent(DefaultApplicationLockActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                DefaultApplicationLockActivity.this.startActivity(intent);

                // The service is restarted only after all three preferences are written and
                // MainActivity is launched; finish then drops this screen.
                SecureApplicationService.restart(DefaultApplicationLockActivity.this);
                finish();
            }
        });

    }

    @Override
    public void onDirtyStateChanged(boolean paused) {

    }

    @Override
    public void onLoadComplete() {
        // Every view is hidden so nothing can be tapped during the handoff, and performClick runs
        // the same listener a user tap would, so load completion alone finishes setup.
        progressBar.setVisibility(View.GONE);
        txt_progress.setVisibility(View.GONE);
        defaultApplistRecyclerView.setVisibility(View.GONE);
        defaultLockApp.setVisibility(View.GONE);
        defaultLockApp.performClick();
    }

    @Override
    public void startLoading() {
        // The list and the button stay hidden until loading ends; only the progress bar and its
        // text show meanwhile.
        progressBar.setVisibility(View.VISIBLE);
        txt_progress.setVisibility(View.VISIBLE);
        defaultApplistRecyclerView.setVisibility(View.GONE);
        defaultLockApp.setVisibility(View.GONE);
    }

    /**
     * You'll need this in your class to get the helper from the manager once per class.
     */
    private DatabaseHelper getHelper() {
        // Lazy creation means repeated calls return one instance, so there is a single acquire to
        // pair with the single release.
        if (databaseHelper == null) {
            databaseHelper =
                    OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // finishAffinity closes this activity and the activities below it in the task that share
        // its affinity.
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // Close the task when the screen state check reports true
        if (Utility.screenOnOff(DefaultApplicationLockActivity.this)) {
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check skips the release when no helper was ever acquired, and nulling it
        // afterwards stops a second release.
        if (databaseHelper != null ) {
            OpenHelperManager.releaseHelper();
            // MUST call this method whenever you are done with the helpers (if you have acquired
            // one), or else there will be a resource leak!
            databaseHelper = null;
        }
    }



}
