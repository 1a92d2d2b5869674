/*
 * Stores the purchase flag in its own private "session" preferences file, separate from the
 * default file used by PreferenceUtils; nothing in this class ever sets the flag back to false.
 */
package com.app.applocker.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the purchase state: false until a purchase is recorded. */
public class MySessionManager {

    private static final String KEY_PURCHASED = "is_user_purchased";
    private final SharedPreferences preferences;

    public MySessionManager(Context context) {
        preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public boolean isUserPurchased() {
        return preferences.getBoolean(KEY_PURCHASED, false);
    }

    public void setUserPurchased() {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // new instance reading the same file sees true right away.
        preferences.edit().putBoolean(KEY_PURCHASED, true).apply();
    }
}
