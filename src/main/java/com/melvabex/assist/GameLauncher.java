/*
 * The default GameLaunchCallback. It starts a package's launch activity on the main thread 50 ms
 * after launchApp is called, and its enable and error hooks do nothing. Because the start is
 * posted, launchApp returns before any activity starts, so DndAssist marks the session launched
 * first.
 */
package com.melvabex.assist;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

final class GameLauncher implements DndAssist.GameLaunchCallback {

    final Handler handler = new Handler(Looper.getMainLooper());
    final Context context;

    GameLauncher(Context context) {
        this.context = context;
    }

    @Override
    public void launchApp(final String packageName) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Context appContext = context.getApplicationContext();
                Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
                // A package with no launcher entry gives null and is skipped silently.
                if (launchIntent != null) {
                    launchIntent.setPackage(packageName);
                    // NEW_TASK is needed because the start comes from an application context
                    // rather than an activity.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(launchIntent);
                }
            }
        }, 50L);
    }

    @Override
    public void requestEnable(String packageName) {
        // No action by default.
    }

    @Override
    public void onLaunchError(final String msg) {
        // No action by default.
    }
}
