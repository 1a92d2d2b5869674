package uk.co.chrisjenx.calligraphy;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Stand-in for Calligraphy's context wrapper. No font is configured anywhere in the app, so it
 * hands back a plain wrapper of the context it gets.
 */
public class CalligraphyContextWrapper {

    public static ContextWrapper wrap(Context base) {
        return new ContextWrapper(base);
    }
}
