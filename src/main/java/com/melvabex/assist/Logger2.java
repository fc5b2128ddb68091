package com.melvabex.assist;

import android.util.Log;

/**
 * Debug logging under the app's tag.
 */
public final class Logger2 {

    private Logger2() {
    }

    public static void log(String msg) {
        Log.d("Assist", msg);
    }
}
