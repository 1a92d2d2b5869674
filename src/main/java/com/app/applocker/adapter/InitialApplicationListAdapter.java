/*
 * Shows installed apps as a RecyclerView list of lock checkboxes, backed by an OrmLite table of
 * AppListInfo rows. The constructor starts DbLoaderClass, whose background step runs
 * loadApplicationsIntoList. That method prunes rows for uninstalled packages, collects rows for
 * packages named in the fixed lists into mLoadedItems through addImportantAndSystemApps, and
 * stores a row for each launcher app not yet known. Back on the main thread the loaded rows are
 * copied into mItems, the listener is told, and the list redraws. Ticking or unticking a checkbox
 * writes the islocked column for that package straight to the database.
 */
package com.app.applocker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.app.applocker.R;
import com.app.applocker.data.DatabaseHelper;
import com.app.applocker.model.AppListInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InitialApplicationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Reassigned from databaseHelper.getAppInfoDao() in the loading methods before each use, so it
     * holds whatever DAO the helper last returned.
     */
    Dao<AppListInfo, Integer> appInfoDao;
    ConnectionSource connectionSource;
    /**
     * Package names that get a row labelled with the applist_app_pkginstaller string instead of
     * the package's own label, with 5 as the last constructor argument.
     */
    final List<String> installer = Arrays.asList(
            "com.android.packageinstaller",
            "com.google.android.packageinstaller"
    );
    /**
     * Package names that get a row with their own label and 5 as the last constructor argument.
     */
    final List<String> important = Arrays.asList(
            "com.android.vending",
            "com.android.ic_setting",
            "com.android.settings",
            "com.android.dialer"
    );
    /**
     * Package names that get a row with their own label and 1 as the last constructor argument,
     * the same value that launcher apps get.
     */
    final List<String> normalApp = Arrays.asList(
            "com.facebook.orca",            // Facebook Messenger
            "com.facebook.katana",          // Facebook
            "com.facebook.android",         // Facebook alternative
            "com.google.android.gm",        // Gmail
            "com.whatsapp",                 // WhatsApp
            "com.google.android.youtube",   // YouTube
            "com.instagram.android",        // Instagram
            "com.snapchat.android",         // Snapchat
            "com.facebook.lite",            // Facebook Lite
            "com.google.android.apps.plus", // Google+
            "com.android.chrome",           // Chrome
            "com.twitter.android"           // Twitter
    );
    private Context mContext;
    private DatabaseHelper databaseHelper = null;
    private PackageManager packageManager;
    private LayoutInflater mInflater;
    /**
     * Rows the RecyclerView shows; filled only in onPostExecute, on the main thread.
     */
    private ArrayList<AppListInfo> mItems = new ArrayList<AppListInfo>();
    /**
     * Snapshot of the stored table, read again after pruning. addImportantAndSystemApps and the
     * launcher loop both add their new rows to it, so that later contains checks, which rely on
     * AppListInfo's equals, see them.
     */
    private ArrayList<AppListInfo> mInitialItems = new ArrayList<AppListInfo>();
    /**
     * Filled on the background thread by addImportantAndSystemApps and copied into mItems
     * afterwards, so the list shows only packages from the three fixed lists.
     */
    private ArrayList<AppListInfo> mLoadedItems = new ArrayList<AppListInfo>();
    private OnEventListener mListener;

    /**
     * Creates the adapter and starts loading the application list in the background.
     *
     * @param context the context
     */
    public InitialApplicationListAdapter(Context context, OnEventListener mListener, DatabaseHelper databaseHelper) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.packageManager = context.getPackageManager();
        this.mListener = mListener;
        this.databaseHelper = databaseHelper;
        (new DbLoaderClass()).execute();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.default_application_list_item, parent, false);
        return new DefaultAppListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final AppListInfo mAppListInfo = mItems.get(position);
        DefaultAppListViewHolder h = ((DefaultAppListViewHolder) holder);
        h.lockAppCheckbox.setText(mAppListInfo.getAppName());
        if (mItems.get(position).isLocked) {
            h.lockAppCheckbox.setChecked(true);
        } else {
            h.lockAppCheckbox.setChecked(false);
        }
        // If the package was uninstalled after loading, getApplicationInfo throws, applicationInfo
        // stays null, and the icon view is hidden below.
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(mAppListInfo.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Drawable drawable = null;
        if (applicationInfo != null) {
            drawable = applicationInfo.loadIcon(packageManager);
        }
        if (drawable == null) {
            h.app_icon.setVisibility(View.GONE);
        } else {
            h.app_icon.setVisibility(View.VISIBLE);
            // The icon is set as the view's background, not as its image content.
            setBackgroundCompat(h.app_icon, drawable);
        }
        // A recycled holder still carries the listener from its earlier position, so the
        // setChecked calls above can fire it. The isPressed check below limits database writes to
        // taps by the user.
        h.lockAppCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (compoundButton.isPressed()) {
                    if (isChecked == true) {
                        try {
                            // The in-memory row is changed first, so a rebind shows the new state
                            // even if the database update then throws.
                            mItems.get(position).isLocked = true;
                            UpdateBuilder<AppListInfo, Integer> updateBuilder = databaseHelper.getAppInfoDao().updateBuilder();
                            // The update matches on the package_name column, so every stored row
                            // with that package gets the new islocked value.
                            updateBuilder.where().eq("package_name", mItems.get(position).packageName);
                            updateBuilder.updateColumnValue("islocked", true);
                            updateBuilder.update();
                            Log.v("TAG", "Locked-->" + mItems.get(position).packageName);

                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                    } else {
                        mItems.get(position).isLocked = false;
                        try {
                            UpdateBuilder<AppListInfo, Integer> updateBuilder = databaseHelper.getAppInfoDao().updateBuilder();
                            updateBuilder.where().eq("package_name", mItems.get(position).packageName);
                            updateBuilder.updateColumnValue("islocked", false);
                            updateBuilder.update();
                            Log.v("TAG", "UnLocked-->" + mItems.get(position).packageName);

                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    /**
     * Picks setBackgroundDrawable below API 16 (Jelly Bean) and setBackground from API 16 on; the
     * annotation silences the lint check for the newer call.
     */
    @SuppressLint("NewApi")
    private void setBackgroundCompat(View view, Drawable bg) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(bg);
        } else {
            view.setBackground(bg);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Loads the application list from the database in the background.
     *
     * @see android.os.AsyncTask
     */
    private class DbLoaderClass extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before loading; unlike onPostExecute, it does not check
            // mListener for null.
            mListener.startLoading();
        }

        /**
         * Runs off the main thread and fills mLoadedItems there. Every exception is swallowed, so
         * onPostExecute still reports completion even if loading failed.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                loadApplicationsIntoList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // addAll appends to whatever mItems already holds; the constructor is the only place
            // in this class that starts a load.
            mItems.addAll(mLoadedItems);
            if (mListener != null) {
                mListener.onLoadComplete();
            }
            // Called on the main thread after loading, once the loaded rows are in mItems.
            notifyDataSetChanged();
        }
    }


    public class DefaultAppListViewHolder extends RecyclerView.ViewHolder {
        CheckBox lockAppCheckbox;
        ImageView app_icon;

        public DefaultAppListViewHolder(View itemView) {
            super(itemView);

            lockAppCheckbox = itemView.findViewById(R.id.lockAppCheckbox);
            app_icon = itemView.findViewById(R.id.app_icon);
        }
    }


    /**
     * Runs in three steps. First it drops stored rows whose package is no longer installed. Next
     * it fills mLoadedItems from the fixed lists. Last it stores every launcher app not yet known.
     * Only the middle step adds to mLoadedItems.
     */
    public void loadApplicationsIntoList() {
        // These values carry over between loop passes. If getPackageInfo throws, the row gets the
        // version values left from the previous package, or 0 and null for the first one.
        int pkgVerCoded = 0;
        String pkgVerNamed = null;
        try {
            appInfoDao = databaseHelper.getAppInfoDao();
            // Reads every stored row so each can be checked against the installed packages.
            mInitialItems = (ArrayList<AppListInfo>) appInfoDao.queryForAll();
            for (AppListInfo appListInfo : mInitialItems) {
                // A row whose package getPackageInfo no longer finds is deleted by package name; a
                // failed delete is logged and the loop moves on.
                if (!isAppInstalledOrNot(appListInfo.getPackageName())) {
                    try {
                        DeleteBuilder<AppListInfo, Integer> deleteBuilder = databaseHelper.getAppInfoDao().deleteBuilder();
                        deleteBuilder.where().eq("package_name", appListInfo.getPackageName());
                        PreparedDelete<AppListInfo> preparedDelete = deleteBuilder.prepare();
                        appInfoDao.delete(preparedDelete);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
            //Refresh the List;
            mInitialItems = (ArrayList<AppListInfo>) appInfoDao.queryForAll();
            Log.v("TAG", "Size-->" + mInitialItems.size());
            // addImportantAndSystemApps adds its new rows to mInitialItems, so the launcher scan
            // below skips any of them that contains finds there.
            addImportantAndSystemApps(mInitialItems);
            // Every activity with the MAIN action and the LAUNCHER category is returned. A package
            // with several launcher activities appears several times, and after the first is added
            // to mInitialItems, contains is checked against it for the rest.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> mApps = packageManager.queryIntentActivities(mainIntent, 0);
            for (ResolveInfo q : mApps) {
                // Skips this app itself, and also any package whose name contains this app's
                // package name as a substring.
                if (!q.activityInfo.packageName.contains(mContext.getPackageName())) {
                    AppListInfo appListInfo = null;
                    try {
                        appInfoDao = databaseHelper.getAppInfoDao();
                        PackageInfo pInfo = null;
                        try {
                            pInfo = mContext.getPackageManager().getPackageInfo(q.activityInfo.packageName, 0);
                            pkgVerCoded = pInfo.versionCode;
                            pkgVerNamed = pInfo.versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // New launcher rows are built with true as the third argument and 1 as the
                        // last, the same values normalApp packages get.
                        appListInfo = new AppListInfo(q.activityInfo.packageName, q.loadLabel(packageManager).toString(), true, String.valueOf(pkgVerCoded), pkgVerNamed, 1);
                        // Rows created here are stored but never added to mLoadedItems, so
                        // launcher apps outside the fixed lists are not shown by this adapter.
                        if (appListInfo != null && !mInitialItems.contains(appListInfo)) {
                            mInitialItems.add(appListInfo);
                            appInfoDao.create(appListInfo);

                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Walks every installed application and builds a row for each package named in installer,
     * important or normalApp. All three checks run, and a later match replaces an earlier one.
     * Each match either reuses the stored row or creates a new one, and the result goes into
     * mLoadedItems in the order getInstalledApplications returns packages.
     */
    private void addImportantAndSystemApps(ArrayList<AppListInfo> initialData) {
        int pkgVerCoded = 0;
        String pkgVerNamed = null;
        AppListInfo appListInfo = null;
        // Flag 0 asks for no extra data; only packageName and the label are read from each entry.
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
        for (final ApplicationInfo packageInfo : packages) {
            try {
                PackageInfo pInfo = null;
                try {
                    pInfo = mContext.getPackageManager().getPackageInfo(packageInfo.packageName, 0);
                    pkgVerCoded = pInfo.versionCode;
                    pkgVerNamed = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (installer.contains(packageInfo.packageName)) {

                    appInfoDao = databaseHelper.getAppInfoDao();
                    appListInfo = new AppListInfo(packageInfo.packageName, mContext.getString(R.string.applist_app_pkginstaller), true, String.valueOf(pkgVerCoded), pkgVerNamed, 5);
                }
                if (important.contains(packageInfo.packageName)) {
                    appInfoDao = databaseHelper.getAppInfoDao();
                    appListInfo = new AppListInfo(packageInfo.packageName, packageInfo.loadLabel(packageManager).toString(), true, String.valueOf(pkgVerCoded), pkgVerNamed, 5);
                }
                if (normalApp.contains(packageInfo.packageName)) {
                    appInfoDao = databaseHelper.getAppInfoDao();
                    appListInfo = new AppListInfo(packageInfo.packageName, packageInfo.loadLabel(packageManager).toString(), true, String.valueOf(pkgVerCoded), pkgVerNamed, 1);
                }
                // appListInfo is set back to null after use, so a package outside the lists does
                // not reuse the previous match.
                if (appListInfo != null) {
                    // A package already stored keeps its stored lock state, in the database and in
                    // its row.
                    if (mInitialItems.contains(appListInfo)) {
                        // indexOf finds the stored row equal to the new one. That stored row, with
                        // its saved islocked value, is what goes into mLoadedItems.
                        AppListInfo stored = mInitialItems.get(mInitialItems.indexOf(appListInfo));
                        UpdateBuilder<AppListInfo, Integer> updateBuilder = databaseHelper.getAppInfoDao().updateBuilder();
                        updateBuilder.where().eq("package_name", stored.packageName);
                        updateBuilder.updateColumnValue("islocked", stored.isLocked);
                        updateBuilder.update();
                        mLoadedItems.add(stored);
                    } else {
                        // initialData is mInitialItems as passed by loadApplicationsIntoList, so
                        // the later launcher scan also sees this new row.
                        initialData.add(appListInfo);
                        appInfoDao.create(appListInfo);
                        mLoadedItems.add(appListInfo);
                    }
                    appListInfo = null;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Calls getPackageInfo with GET_ACTIVITIES only as an existence test. NameNotFoundException
     * means the package is gone; it is logged and false is returned.
     */
    private boolean isAppInstalledOrNot(String packageName) {
        PackageManager pm = mContext.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_installed = false;
        }
        return app_installed;
    }
}
