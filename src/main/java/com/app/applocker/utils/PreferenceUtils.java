/*
 * Wraps the default SharedPreferences with keys given as string resource ids and turned into names
 * through context.getString. Reads go straight to the preferences; each chain of puts is saved
 * together by a single apply, which also drops the editor so the next put starts a new batch.
 */
package com.app.applocker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.app.applocker.R;

/**
 * The app's default SharedPreferences, keyed by string resources. put stages into one editor
 * until apply.
 */
public class PreferenceUtils {

    private final Context context;
    private final SharedPreferences preferences;
    /**
     * Null between batches; values from a put without a following apply are never saved.
     */
    private SharedPreferences.Editor editor;

    public PreferenceUtils(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public PreferenceUtils put(int key, boolean value) {
        editor().putBoolean(context.getString(key), value);
        return this;
    }

    public PreferenceUtils put(int key, String value) {
        editor().putString(context.getString(key), value);
        return this;
    }

    private SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    public void apply() {
        // With nothing staged this opens and applies an empty edit.
        editor().apply();
        editor = null;
    }

    public boolean getBoolean(int key, boolean defaultValue) {
        return preferences.getBoolean(context.getString(key), defaultValue);
    }

    public String getString(int key) {
        // A missing key reads as the empty string, never null, so callers can call equals on the
        // result.
        return preferences.getString(context.getString(key), "");
    }

    /** True while no app-lock password is stored. */
    public boolean isCurrentPasswordEmpty() {
        // Relies on getString's empty default for a key that was never written.
        return TextUtils.isEmpty(getString(R.string.pref_current_password));
    }
}
