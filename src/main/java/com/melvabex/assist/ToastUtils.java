/*
 * Shows short toasts on the application context, so callers need no Context, but
 * AssistApplication.onCreate must already have run.
 */
package com.melvabex.assist;

import android.widget.Toast;

/**
 * Short toasts on the application context.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(String msg) {
        Toast.makeText(AssistApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A call with a single string picks show(String), not this overload, so "50%" alone is shown
     * as written.
     */
    public static void show(String format, Object... args) {
        show(String.format(format, args));
    }

    public static void show(int resId) {
        show(AssistApplication.getInstance().getString(resId));
    }
}
