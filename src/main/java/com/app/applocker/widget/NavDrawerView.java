/*
 * A custom LinearLayout that fills the navigation drawer. On construction it inflates its layout
 * and sets up a vertical RecyclerView. It then fills that list with ten fixed menu entries through
 * MenuListAdapter and shows the installed version name. A click on this view closes the drawer of
 * the hosting activity. Failures during setup are caught and printed, so a missing view leaves the
 * drawer partly built instead of crashing.
 */
package com.app.applocker.widget;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.applocker.BaseActivityNew;
import com.app.applocker.R;
import com.app.applocker.adapter.MenuListAdapter;
import com.app.applocker.model.Menu;

import java.util.ArrayList;

public class NavDrawerView extends LinearLayout implements View.OnClickListener {

    private RecyclerView mLinearListView;
    ArrayList<Menu> menuArrayList = new ArrayList<>();
    AppCompatActivity activity;
    LinearLayout mNav_my_orders,
            mNav_my_profile,
            mNav_about_us,
            mNav_contact_us,
            mNav_our_policy;
    TextView mTv_logout;
    TextView mTv_username;
    private TextView tv_version;
    private LinearLayout mNav_currency;
    ImageView iv_fb, iv_g_plus, iv_insta, iv_linkedin, iv_pinterest, iv_twitter, iv_youtube;
    ImageView mIv_logo_nav;

    public NavDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast sits outside any try block, so a context that is not an AppCompatActivity
        // throws ClassCastException from the constructor.
        this.activity = ((AppCompatActivity) context);
        setup();
    }

    public NavDrawerView(Context context) {
        super(context);
        this.activity = ((AppCompatActivity) context);
        setup();

    }

    private void setup() {
        try {
            inflate(getContext(), R.layout.view_navigation, this);

            tv_version = findViewById(R.id.tv_version);
            mLinearListView = findViewById(R.id.rv_menus);
            // LinearLayoutManager defaults to vertical orientation, so the menu entries stack top
            // to bottom.
            mLinearListView.setLayoutManager(new LinearLayoutManager(this.activity));

            // This has to run after both findViewById calls, because setMenuData uses the list and
            // the version label.
            setMenuData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        try {
            // Closing the drawer is the only action here. A host that is not BaseActivityNew
            // throws inside closeDrawer and is only logged.
            closeDrawer(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gravity.START targets the drawer on the leading edge, which is left in left-to-right layouts
     * and right in right-to-left ones.
     */
    private void closeDrawer(AppCompatActivity activity) {
        ((BaseActivityNew) activity).drawer.closeDrawer(Gravity.START);
    }

    private void setMenuData() {
        try {
            // A new list is made on every call, so calling this again replaces the entries instead
            // of adding duplicates.
            menuArrayList = new ArrayList<>();

            menuArrayList.add(new Menu(1, R.drawable.ic_calculator, "Home"));
            menuArrayList.add(new Menu(2, R.drawable.ic_applock, "App Locker"));
            menuArrayList.add(new Menu(3, R.drawable.ic_image_locker, "Image Locker"));
            menuArrayList.add(new Menu(4, R.drawable.ic_video_locker, "Video Locker"));
            menuArrayList.add(new Menu(5, R.drawable.ic_image_locker, "Screen Locker"));
            menuArrayList.add(new Menu(6, R.drawable.ic_theme, "Themes"));
            menuArrayList.add(new Menu(7, R.drawable.settings, "Settings"));
            menuArrayList.add(new Menu(8, R.drawable.ic_share_new, "Share"));
            menuArrayList.add(new Menu(9, R.drawable.ic_rate, "Rate 5 stars "));
            menuArrayList.add(new Menu(10, R.drawable.ic_purchase, "Remove Ads "));

            MenuListAdapter adapter = new MenuListAdapter(activity, menuArrayList);
            mLinearListView.setAdapter(adapter);

            //get version info
            try {
                PackageInfo pInfo = null;
                try {
                    // Flag 0 asks only for basic package data. A versionName of "2.1" is shown as
                    // "VERSION 2.1".
                    pInfo = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0);
                    String version = pInfo.versionName;
                    tv_version.setText("VERSION "+version);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    Fragment newFragment;
    FragmentTransaction transaction;


}
