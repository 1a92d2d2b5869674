/*
 * Resolves the app's launcher activity through the package manager and starts the class that entry
 * targets. It then advances the main looper past the splash's delay and starts whatever activity
 * the splash asked for. Finally it prints the texts of that screen's visible text views and draws
 * its decor view into a PNG. The order matters: the looper must be idled before the started intent
 * is read, or there is nothing to read yet.
 */
package com.app.applocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as the launcher does (mvn test -Dtest=AppStart): the manifest's launcher entry,
 * the splash's 1.5 s, then the screen that opened, printed and saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // resolveActivity yields the launcher entry; its name is the entry itself and
        // targetActivity the class it opens, which the next lines rely on being set.
        ActivityInfo entry = app.getPackageManager().resolveActivity(launcher, 0).activityInfo;
        System.out.println("Launcher entry: " + entry.name + " -> " + entry.targetActivity);
        // The splash receives the same MAIN/LAUNCHER intent a launcher tap would send.
        Activity splash = start(entry.targetActivity, launcher);
        // Runs every main-looper task due within 1.5 s, so the splash's timed hand-off fires; with
        // a shorter idle, getNextStartedActivity would find nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Consumes the intent the splash started; a second call would not return it again.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Starts the chosen class with that same intent, so its extras reach the new screen.
        Activity screen = start(next.getComponent().getClassName(), next);
        View root = screen.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen opened: " + screen.getClass().getSimpleName() + texts);
        // The size comes from the layout that setup() ran; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; try-with-resources closes the stream even
        // if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    /**
     * setup() drives create, start, resume and makes the window visible; asSubclass throws
     * ClassCastException if the named class is not an Activity.
     */
    private static Activity start(String className, Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Walks the tree depth first in child order. isShown() is true only if the view and all its
     * ancestors are visible. Buttons and EditTexts are TextViews too, so they are listed. Empty
     * text falls back to the hint.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown()) {
            TextView textView = (TextView) view;
            texts.append("\n  [").append(textView.getText().length() > 0 ? textView.getText() : textView.getHint()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
