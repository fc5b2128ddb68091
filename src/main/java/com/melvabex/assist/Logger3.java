package com.melvabex.assist;

import android.util.Log;

/**
 * Logging with String.format arguments under the app's tag.
 */
public final class Logger3 {

    static final String TAG = "Assist";

    private Logger3() {
    }

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void log(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void debug(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void verbose(String msg, Object... args) {
        Log.v(TAG, format(msg, args));
    }

    public static void logMessage(String msg, Object... args) {
        Log.w(TAG, format(msg, args));
    }

    public static void logException(Throwable e, String msg, Object... args) {
        Log.e(TAG, format(msg, args), e);
    }

    public static void logError(Throwable e, String msg, Object... args) {
        Log.e(TAG, format(msg, args), e);
    }

    public static void error(Throwable e, String msg, Object... args) {
        Log.e(TAG, format(msg, args), e);
    }
}
