package com.melvabex.assist;

import android.os.Looper;

import org.junit.rules.ExternalResource;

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

    public KogServer server;
    private final File releases;

    public ServerRule() {
        this(new File("stubs/server/releases"));
    }

    public ServerRule(File releases) {
        this.releases = releases;
    }

    @Override
    protected void before() throws Exception {
        server = new KogServer(8090, new File("stubs/server/data"), releases).start();
    }

    @Override
    protected void after() {
        if (server != null) server.stop();
        server = null;
    }

    /**
     * Runs the main looper until the condition holds, as the app's network answers arrive.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
