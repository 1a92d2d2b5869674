/*
 * Lists navigation-drawer menu entries and handles taps on them in the hosting activity. Each
 * bound row shows the Menu's name and drawable. A tap first closes the drawer on BaseActivityNew,
 * then switches on Menu.getId() to swap a fragment into R.id.container, start another activity, or
 * call a dialog or purchase helper. Fragments are replaced with addToBackStack, and entry 1 relies
 * on that to pop back to the previous content. The host activity must be a BaseActivityNew, since
 * drawer, tvTitle and purchaseRemoveAds are reached through a cast.
 */
package com.app.applocker.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.applocker.ApplockSettingsActivity;
import com.app.applocker.BaseActivityNew;
import com.app.applocker.DefaultApplicationLockActivity;
import com.app.applocker.MainActivity;
import com.app.applocker.R;
import com.app.applocker.SecureApplicationActivity;
import com.app.applocker.applock.fragment.ChangeBackgroundFragment;
import com.app.applocker.applock.fragment.PhotoLockFragment;
import com.app.applocker.model.Menu;
import com.app.applocker.screenlocker.ThemeActivity;
import com.app.applocker.service.SecureApplicationService;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.Utility;
import com.app.applocker.videolock.activity.fragment.VideoLockFragment;

import java.util.ArrayList;

public class MenuListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by the list given to the constructor; rows are shown in that list's order.
     */
    ArrayList<Menu> menus = new ArrayList<>();
    private AppCompatActivity context;
    private PreferenceUtils prefs;
    /**
     * Shared across taps: f holds the fragment found for entry 1, and newContent holds the
     * fragment last created for entries 3, 4 and 6.
     */
    private Fragment f, newContent;
    /**
     * Also shared across taps; in one branch, entry 2 declares a local intent that hides this
     * field.
     */
    private Intent intent;
    private int mItemHeight = 0;
    private int mNumColumns = 0;
    private int imageWidth;

    public MenuListAdapter(AppCompatActivity context, ArrayList<Menu> menus) {
        this.menus = menus;
        this.context = context;
        // The preferences are read when a tap happens in entry 2, not when a row is bound.
        prefs = new PreferenceUtils(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_menu, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The try covers only binding. The click handler runs later, outside it, so an exception
        // thrown there is not caught here.
        try {
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            final Menu menu = menus.get(position);
            holder.tv_name.setText(menu.getName());
            holder.ivMenu.setBackgroundResource(menu.getDrawable());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivityNew) context).drawer.closeDrawer(GravityCompat.START);
                    switch (menu.getId()) {
                        case 1:
                            // Looks at whatever currently fills R.id.container to decide how entry
                            // 1 goes back.
                            f = context.getSupportFragmentManager().findFragmentById(R.id.container);
                            // When one of the fragments from entries 3, 4 or 6 is showing, the
                            // back stack is popped, the title is reset to app_name, and the
                            // fragment is removed. Otherwise the activity finishes if it is
                            // MainActivity or ApplockSettingsActivity, and any other host does
                            // nothing.
                            if (f instanceof ChangeBackgroundFragment || f instanceof VideoLockFragment || f instanceof PhotoLockFragment) {
                                context.getSupportFragmentManager().popBackStack();
                                ((BaseActivityNew) context).tvTitle.setText(context.getString(R.string.app_name));
                                Utility.removeFragment(context, f);

                            } else if (context instanceof MainActivity) {
                                context.finish();
                            } else if (context instanceof ApplockSettingsActivity) {
                                context.finish();
                            }
                            break;
                        case 2:
                            // MainActivity finishes first; then one of three activities is
                            // started, depending on stored preferences.
                            if (context instanceof MainActivity) {
                                context.finish();
                            }

                            // No password set yet: the user goes to SecureApplicationActivity with
                            // ACTION_APP_FIRST.
                            if (prefs.isCurrentPasswordEmpty()) {
                                intent = new Intent(context, SecureApplicationActivity.class);
                                // FLAG_ACTIVITY_NO_USER_ACTION keeps the current activity's
                                // onUserLeaveHint from being called for this launch.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                intent.putExtra("ACTION", Utility.ACTION_APP_FIRST);
                                context.startActivity(intent);
                            } else if (prefs.getBoolean(R.string.pref_default_get_apps, false)) {
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                context.startActivity(intent);
                                SecureApplicationService.restart(context);
                            } else {
                                intent = new Intent(context, DefaultApplicationLockActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                intent.putExtra("ACTION", Utility.ACTION_APP_FIRST);
                                context.startActivity(intent);
                            }

                            break;
                        case 3:
                            newContent = new PhotoLockFragment();
                            if (newContent != null) {
                                // addToBackStack(null) lets the back key, or entry 1, return to
                                // the previous content.
                                context.getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.container, newContent).addToBackStack(null).commit();
                            }

                            break;
                        case 4:
                            newContent = new VideoLockFragment();
                            if (newContent != null) {
                                context.getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.container, newContent).addToBackStack(null).commit();

                            }
                            break;
                        case 5:
                            // Started without flags, unlike the activities in entries 2 and 7.
                            intent = new Intent(context, ThemeActivity.class);
                            context.startActivity(intent);
                            break;
                        case 6:

                            newContent = new ChangeBackgroundFragment();
                            if (newContent != null) {
                                context.getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.container, newContent).addToBackStack(null).commit();
                            }
                            break;
                        case 7:
                            intent = new Intent(context, ApplockSettingsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            context.startActivity(intent);

                            break;
                        case 8:
                            // Entries 8 to 10 hand off to helpers on Utility or on the host
                            // activity; any other id does nothing beyond closing the drawer.
                            Utility.shareDialog(context);
                            break;
                        case 9:
                            Utility.rateUsDialog(context);
                            break;
                        case 10:
                            ((BaseActivityNew) context).purchaseRemoveAds();

                            break;
                        default:
                            break;
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    /**
     * Only stores the value; nothing in this adapter reads it apart from getNumColumns.
     */
    public void setNumColumns(int mNumColumns) {
        this.mNumColumns = mNumColumns;
    }

    public int getNumColumns() {
        return mNumColumns;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private ImageView ivMenu;

        /**
         * If a lookup here throws, the exception is logged and the field stays null; binding then
         * fails inside onBindViewHolder's try, and the row shows no text or icon.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            try {
                tv_name = itemView.findViewById(R.id.textViewName);
                ivMenu = itemView.findViewById(R.id.iv_menu);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
