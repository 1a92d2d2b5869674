/*
 * Drives MainActivity's drawer through clickMenu, which taps a row by menu id and idles. Each test
 * checks what the tap left behind: the fragment in R.id.container, the title, whether the screen
 * is finishing, and which activity or service was started or stopped. The ids used map as: 1 home,
 * 2 app locker, 3 images, 4 videos, 5 screen locker, 6 themes, 7 settings, 8 share, 9 rate and 10
 * remove ads. One test covers ApplockSettingsActivity on its own.
 */
package com.app.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.app.applocker.applock.fragment.ChangeBackgroundFragment;
import com.app.applocker.applock.fragment.PhotoLockFragment;
import com.app.applocker.service.AdsService;
import com.app.applocker.service.SecureApplicationService;
import com.app.applocker.utils.MySessionManager;
import com.app.applocker.videolock.activity.fragment.VideoLockFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import billing.Store;

/** The drawer, its ten menu actions (Remove Ads among them) and the settings screen. */
public class DrawerTest extends AppTest {

    /** The drawer's animation advances as the window draws. */
    private static void drawFrames(Activity activity) {
        // Each round runs due tasks, then draws the decor into a 1×1 bitmap. The pixels are
        // discarded; the draw only lets the animation move on.
        for (int i = 0; i < 2; i++) {
            idle();
            activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
    }

    @Test
    public void drawerOpensFromTheBarWithTenRowsAndTheVersionAndATapClosesIt() {
        MainActivity vault = start(MainActivity.class);
        vault.findViewById(R.id.btn_menu).performClick();
        drawFrames(vault);
        // Reads the activity's drawer field directly to ask for the start-edge drawer state.
        assertTrue(vault.drawer.isDrawerOpen(GravityCompat.START));
        RecyclerView menus = vault.findViewById(R.id.rv_menus);
        assertEquals(10, menus.getAdapter().getItemCount());
        // Position 9 is the tenth row, menu id 10.
        RecyclerView.ViewHolder row = menus.findViewHolderForAdapterPosition(9);
        // The label includes a trailing space.
        assertEquals("Remove Ads ", ((TextView) row.itemView.findViewById(R.id.textViewName)).getText().toString());
        assertTrue(row.itemView.findViewById(R.id.iv_menu).getBackground() != null);
        assertEquals("VERSION 1.0", ((TextView) vault.findViewById(R.id.tv_version)).getText().toString());
        // Any row tap closes the drawer. Id 8 is used, and the share intent it starts is simply
        // left unread.
        clickMenu(vault, 8);
        drawFrames(vault);
        assertFalse(vault.drawer.isDrawerOpen(GravityCompat.START));
    }

    private Object shownFragment(BaseActivityNew activity) {
        // Returns null when nothing is placed in the container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void fragmentItemsShowTheirScreenUnderTheirTitleAndHomeGoesBack() {
        MainActivity vault = start(MainActivity.class);
        clickMenu(vault, 3);
        assertTrue(shownFragment(vault) instanceof PhotoLockFragment);
        assertEquals("Image Locker", vault.tvTitle.getText().toString());
        // Home with a fragment shown removes it and restores the calculator title, and the screen
        // stays open. The final assert checks that after the whole sequence.
        clickMenu(vault, 1);
        assertNull(shownFragment(vault));
        assertEquals("Calculator", vault.tvTitle.getText().toString());
        clickMenu(vault, 4);
        assertTrue(shownFragment(vault) instanceof VideoLockFragment);
        assertEquals("Video Locker", vault.tvTitle.getText().toString());
        clickMenu(vault, 6);
        assertTrue(shownFragment(vault) instanceof ChangeBackgroundFragment);
        assertEquals("Themes", vault.tvTitle.getText().toString());
        assertFalse(vault.isFinishing());
    }

    @Test
    public void homeWithoutAFragmentClosesTheScreen() {
        MainActivity vault = start(MainActivity.class);
        // Home with an empty container finishes the screen instead.
        clickMenu(vault, 1);
        assertTrue(vault.isFinishing());
    }

    @Test
    public void appLockerItemOpensTheSetupUntilItIsDoneThenTheVault() {
        prefs.put(R.string.pref_current_password, "2468").apply();
        MainActivity vault = start(MainActivity.class);
        // While pref_default_get_apps is unset, item 2 finishes the vault and opens the app-lock
        // setup.
        clickMenu(vault, 2);
        assertTrue(vault.isFinishing());
        assertEquals(DefaultApplicationLockActivity.class.getName(), nextActivityName());
        // Once the setup is marked done, item 2 on a fresh vault reopens MainActivity and starts
        // SecureApplicationService.
        prefs.put(R.string.pref_default_get_apps, true).apply();
        clickMenu(start(MainActivity.class), 2);
        assertEquals(MainActivity.class.getName(), nextActivityName());
        assertEquals(SecureApplicationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void otherItemsOpenScreenLockerSettingsShareAndRate() {
        MainActivity vault = start(MainActivity.class);
        clickMenu(vault, 5);
        // The class is named by string; nextActivityName needs only the component's class name.
        assertEquals("com.app.applocker.screenlocker.ThemeActivity", nextActivityName());
        clickMenu(vault, 7);
        assertEquals(ApplockSettingsActivity.class.getName(), nextActivityName());
        clickMenu(vault, 8);
        // Share goes through a chooser, so the ACTION_SEND intent sits in the chooser's
        // EXTRA_INTENT.
        Intent share = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.app.applocker"));
        clickMenu(vault, 9);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.app.applocker", nextActivity().getDataString());
    }

    @Test
    public void removeAdsStaysUnpaidUnlessTheStoreAnswersPaid() {
        MainActivity vault = start(MainActivity.class);
        clickMenu(vault, 10);
        // With answersPaid false, the purchase is not recorded and AdsService is left running.
        assertFalse(new MySessionManager(app).isUserPurchased());
        assertNull(shadowOf(app).getNextStoppedService());
        // A static field; tearDown sets it back to false.
        Store.answersPaid = true;
        clickMenu(vault, 10);
        assertTrue(new MySessionManager(app).isUserPurchased());
        // A paid answer records the purchase and stops AdsService.
        assertEquals(AdsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void settingsSwitchStoresVibrateAndTheRowOpensDialLaunch() {
        ApplockSettingsActivity settings = start(ApplockSettingsActivity.class);
        ((SwitchCompat) settings.findViewById(R.id.vibrateSwitch)).performClick();
        // One tap on the switch leaves the vibrate preference true.
        assertTrue(prefs.getBoolean(R.string.pref_key_vibrate, false));
        settings.findViewById(R.id.tv_dial_launch).performClick();
        assertEquals(MagicActivity.class.getName(), nextActivityName());
    }
}
