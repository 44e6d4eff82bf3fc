/*
 * Follows the app's screens as a launch would. It builds the launcher activity from its intent,
 * lets it run about three seconds, and records it. Then it builds whichever activity that screen
 * started, up to five screens. show prints the visible texts depth first and writes a PNG numbered
 * by shot, so the saved files sort in visiting order.
 */
package com.talretra.englishdictumstory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host, Robolectric: the manifest's launcher activity with the app's own MyApplication,
 * pointed at the server by -Dapp.server. It lets the main looper run, follows each screen the app starts, prints
 * the texts each screen (and a dialog over it) shows and saves a PNG of each in target/screens. Not part of the
 * test run: the README's start command selects it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
    /**
     * Counts saved pictures over the whole run; each new file takes the next number as its prefix.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Stops when a screen starts nothing (getNextStartedActivity gives null) or after five
        // screens, so screens that keep starting each other cannot loop forever.
        for (int screen = 0; intent != null && screen < 5; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Thirty rounds of 100 ms real sleep plus 100 ms of looper time. Real time lets worker
            // threads finish; looper time lets posted and delayed UI work run. That is about three
            // seconds of each in all.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            // The latest dialog may not belong to this screen or may already be dismissed, so only
            // one still showing is captured.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                show(activity.getClass().getSimpleName() + " dialog", dialog.getWindow().getDecorView());
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private void show(String name, View root) throws Exception {
        System.out.println("== " + name);
        print(root);
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, (++shot) + "-" + name.replace(' ', '-') + ".png");
        // A view that was never laid out measures 0 × 0, which createBitmap rejects, so each side
        // is at least one pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file.getAbsolutePath());
    }

    private static void print(View view) {
        // A hidden or gone view is skipped along with all its children, so the printout lists only
        // what is drawn.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
