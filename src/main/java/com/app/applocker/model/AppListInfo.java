/*
 * ORMLite entity for one row of app_list_info, the table that MainActivity lists and updates and
 * that SecureApplicationService queries by package_name and islocked.
 */
package com.app.applocker.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A stored app and whether it is locked. Two entries are equal when their package names are. */
@DatabaseTable(tableName = "app_list_info")
public class AppListInfo {

    /**
     * Assigned by the database on insert; it stays 0 on an object that has not been stored.
     */
    @DatabaseField(generatedId = true)
    int id;
    /**
     * The column name is the one the string-based queries in MainActivity and
     * SecureApplicationService use, and the field is also the key for equals and hashCode.
     */
    @DatabaseField(columnName = "package_name")
    public String packageName;
    @DatabaseField(columnName = "app_name")
    String appName;
    /**
     * Both MainActivity and SecureApplicationService query by the name "islocked", so renaming the
     * column breaks them.
     */
    @DatabaseField(columnName = "islocked")
    public boolean isLocked;
    @DatabaseField(columnName = "version_code")
    String versionCode;
    @DatabaseField(columnName = "version_name")
    String versionName;
    /** 5 for installer and important apps, 1 for the rest. */
    @DatabaseField
    int priority;

    /**
     * No-argument constructor that ORMLite uses to build objects from rows.
     */
    AppListInfo() {
        // for ORMLite
    }

    public AppListInfo(String packageName, String appName, boolean isLocked, String versionCode, String versionName, int priority) {
        this.packageName = packageName;
        this.appName = appName;
        this.isLocked = isLocked;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.priority = priority;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    @Override
    public boolean equals(Object o) {
        // Only packageName is compared: two rows for one package with different names or lock
        // states count as equal, so a Set keeps just one of them.
        return o instanceof AppListInfo && packageName.equals(((AppListInfo) o).packageName);
    }

    @Override
    public int hashCode() {
        // Hashes the same field equals compares, keeping the two consistent.
        return packageName.hashCode();
    }
}
