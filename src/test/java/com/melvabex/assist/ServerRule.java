/*
 * A JUnit rule that runs before each test. It resets the static singletons kept by the app and its
 * libraries, sets a default keyboard, and starts a KogServer on port 8090 serving
 * stubs/server/data and a releases directory. After the test it stops the server. Static helpers
 * install apps, click and wait on the main looper, and seedCp posts a CP as another device would.
 */
package com.melvabex.assist;

import android.os.Looper;
import android.provider.Settings;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import kogserver.KogServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the backend stand-in on the port that the app's server_base_url setting names, fresh for
 * each test, and waits for the app's background work.
 */
public class ServerRule extends ExternalResource {

    /**
     * Public so tests can read what the server received or stop it; it is null once the rule has
     * finished.
     */
    public KogServer server;
    /**
     * The directory whose files the server offers as releases; the no-argument constructor uses
     * stubs/server/releases.
     */
    private final File releases;

    public ServerRule() {
        this(new File("stubs/server/releases"));
    }

    public ServerRule(File releases) {
        this.releases = releases;
    }

    @Override
    protected void before() throws Exception {
        // butterknife lets one click through per frame; a frame that a test ended leaves it shut
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // each test is a fresh process: no image loader left from the last one
        ReflectionHelpers.setStaticField(com.bumptech.glide.Glide.class, "glide", null);
        ReflectionHelpers.setStaticField(com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper.class, "wrapper", null);
        ReflectionHelpers.setField(com.bumptech.glide.manager.RequestManagerRetriever.get(), "applicationManager", null);
        // With the DndAssist singleton cleared, the next getInstance builds a new one.
        ReflectionHelpers.setStaticField(DndAssist.class, "instance", null);
        // a device comes with a keyboard of its own chosen
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "default_input_method", "com.android.inputmethod.latin/.LatinIME");
        restart();
    }

    /**
     * Starts the stand-in again after a test stopped it; what it held is gone.
     */
    public void restart() {
        try {
            // The port is fixed to match the URLs that the tests use. A start failure, such as a
            // busy port, fails the test as an AssertionError.
            server = new KogServer(8090, new File("stubs/server/data"), releases).start();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected void after() {
        // The null check covers a test in which the server never started.
        if (server != null) server.stop();
        server = null;
    }

    /**
     * Publishes a CP from another device, as that device's app would.
     */
    public void seedCp(String imei, String nickName, int platform, int system, int sex, int level) {
        // The JSON is built by hand in the shape the create endpoint reads, always with goodAt 2,3
        // and the same avatar and intro.
        String body = "{\"device\":{\"imei\":\"" + imei + "\"},\"caller\":{},\"avatar\":\"AQID\",\"nickName\":\""
                + nickName + "\",\"intro\":\"一起上分\",\"goodAt\":\"2,3\",\"platform\":" + platform
                + ",\"system\":" + system + ",\"sex\":" + sex + ",\"level\":" + level + "}";
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                    new java.net.URL("http://127.0.0.1:8090/hka/cp/create").openConnection();
            // Enabling output makes the connection send a POST.
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes("UTF-8"));
            if (connection.getResponseCode() != 200) throw new AssertionError(connection.getResponseCode());
            // Reading the response finishes the exchange, and closing the stream releases the
            // connection.
            connection.getInputStream().close();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Installs an app with a launcher activity named packageName + ".MainActivity".
     */
    public static void installApp(String packageName) {
        // Registers both the package and a resolve entry for a MAIN, LAUNCHER intent limited to
        // that package, which is what a launch-intent lookup for the package finds.
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        shadowOf(pm).installPackage(info);
        android.content.pm.ResolveInfo launcher = new android.content.pm.ResolveInfo();
        launcher.activityInfo = new android.content.pm.ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".MainActivity";
        shadowOf(pm).addResolveInfoForIntent(new android.content.Intent(android.content.Intent.ACTION_MAIN)
                .addCategory(android.content.Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    /**
     * Clicks as a user does: the click, then the frame it ends.
     */
    public static void click(android.view.View view) {
        view.performClick();
        // Idling runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, as the app's network answers arrive.
     */
    public static void waitFor(Callable<Boolean> condition) {
        // Bounded at ten seconds of real time. Each round advances looper time by 20 ms and sleeps
        // 20 ms so background threads can answer.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            // Once the condition holds, a final idle runs whatever the last answer posted.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
