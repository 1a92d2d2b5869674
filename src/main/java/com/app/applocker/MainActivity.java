/*
 * Lists every row of the app table by name in a multiple-choice ListView, checks the rows stored
 * as locked, and writes each tap straight back to the islocked column. The helper is taken from
 * OpenHelperManager in onCreate and released in onDestroy, keeping the shared helper's reference
 * count balanced.
 */
package com.app.applocker;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.applocker.data.DatabaseHelper;
import com.app.applocker.model.AppListInfo;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The App Locker screen: every stored app, each with a lock checkbox. */
public class MainActivity extends BaseActivityNew {

    private DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code and passed to BaseActivityNew.setContentView(View), which adds it into the
        // drawer's container.
        final ListView listView = new ListView(this);
        setContentView(listView);
        databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        try {
            // This list fixes the positions: the names, the initial checks and the click handler
            // all index into it, so it must stay in the same order as the adapter.
            final List<AppListInfo> apps = databaseHelper.getAppInfoDao().queryForAll();
            List<String> names = new ArrayList<>();
            for (AppListInfo app : apps) {
                names.add(app.getAppName());
            }
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
            for (int i = 0; i < apps.size(); i++) {
                // Positions match the adapter because names was built from apps in the same order.
                listView.setItemChecked(i, apps.get(i).isLocked);
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // By the time this runs the ListView has already toggled the item, so
                    // isItemChecked gives the new value to store.
                    try {
                        UpdateBuilder<AppListInfo, Integer> updateBuilder = databaseHelper.getAppInfoDao().updateBuilder();
                        // Matches by package name, so every row with that package changes;
                        // SelectArg passes the name as a bound argument instead of in the SQL
                        // text.
                        updateBuilder.where().eq("package_name", new SelectArg(apps.get(position).packageName));
                        updateBuilder.updateColumnValue("islocked", listView.isItemChecked(position));
                        updateBuilder.update();
                    } catch (SQLException e) {
                        // A failed write is only logged; the checkbox keeps its new state while
                        // the table does not.
                        e.printStackTrace();
                    }
                }
            });
        } catch (SQLException e) {
            // If the first query fails, no adapter is set and the screen shows an empty list.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OpenHelperManager.releaseHelper();
    }
}
