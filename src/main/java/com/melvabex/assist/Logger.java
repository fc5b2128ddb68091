package com.melvabex.assist;

import android.util.Log;

/**
 * Debug logging under a caller's tag.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
