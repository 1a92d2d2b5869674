/*
 * Opens the SQLite file that holds the app's single table, creating the AppListInfo table on first
 * open. Screens and the lock service reach that table through getAppInfoDao.
 */
package com.app.applocker.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.app.applocker.model.AppListInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/** The app's database: one table of stored apps. Shared through OpenHelperManager. */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private Dao<AppListInfo, Integer> appInfoDao;

    public DatabaseHelper(Context context) {
        // Schema version 1; onUpgrade does nothing, so raising this number leaves the existing
        // table as it is.
        super(context, "applocker.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, AppListInfo.class);
        } catch (SQLException e) {
            // Rethrown unchecked because this override cannot throw SQLException; a failed create
            // fails the database open.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public Dao<AppListInfo, Integer> getAppInfoDao() throws SQLException {
        // Built on first use and kept, so every later call returns the same Dao.
        if (appInfoDao == null) {
            appInfoDao = getDao(AppListInfo.class);
        }
        return appInfoDao;
    }
}
