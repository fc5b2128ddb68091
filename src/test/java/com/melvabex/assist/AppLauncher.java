/*
 * Drives the real startup path under Robolectric with native graphics, so drawn views become real
 * pixels. It builds the splash activity from the package's launch intent and follows the intent
 * that the jump button starts. After letting looper tasks and background threads run, it saves a
 * PNG of each screen.
 */
package com.melvabex.assist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.melvabex.assist.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would, against the running backend stand-in (README): the manifest's
 * launcher activity, then the main screen through the jump button, as a user goes. Each screen it
 * shows is saved under target/screens. Not a test: run it by name (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws IOException {
        // a device comes with a keyboard of its own chosen
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "default_input_method", "com.android.inputmethod.latin/.LatinIME");
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        settle(3000);
        save(splash, "1-splash");
        // Robolectric only records the activity that the click starts, so the intent is taken from
        // that record and the activity is built by hand from it.
        splash.findViewById(R.id.tv_jump).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity mainTab = Robolectric.buildActivity(classOf(next), next).setup().get();
        settle(3000);
        save(mainTab, "2-main");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Advances main-looper time and real time together in 50 ms steps, so 3000 ms is 60 rounds.
     * The sleep lets network threads answer, and the idling runs what they posted.
     */
    private static void settle(long millis) {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the loop goes on, so every later sleep
                // returns at once.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Draws the decor view into an ARGB_8888 bitmap of its laid-out size and writes it to
     * target/screens/<name>.png, relative to the working directory. A zero width or height makes
     * createBitmap throw.
     */
    private static void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + new File(dir, name + ".png").getAbsolutePath());
    }
}
