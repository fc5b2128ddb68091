/*
 * Thin wrappers over android.util.Log. log takes a tag from the caller; the other methods use TAG
 * and format their message with String.format only when arguments are given.
 */
package com.melvabex.assist;

import android.util.Log;

/**
 * Logging under a caller's tag, or under the app's tag with String.format arguments.
 */
public final class Logger {

    static final String TAG = "Assist";

    private Logger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    private static String format(String msg, Object... args) {
        // Without arguments the message is logged as written, so info("100%") logs as is and does
        // not fail on the lone %.
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void info(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void debug(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void verbose(String msg, Object... args) {
        Log.v(TAG, format(msg, args));
    }

    public static void warn(String msg, Object... args) {
        Log.w(TAG, format(msg, args));
    }

    public static void error(Throwable e, String msg, Object... args) {
        Log.e(TAG, format(msg, args), e);
    }
}
