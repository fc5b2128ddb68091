/*
 * Answers static questions about input methods: whether a package has an enabled input method, and
 * whether a given service is the system default. Enabled methods come from InputMethodManager. The
 * default comes from the secure settings and is compared as a short component string.
 */
package com.melvabex.assist;

import android.content.ComponentName;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

public final class InputMethodHelper {

    public static boolean isInputMethodEnabled(Context context) {
        String packageName = context.getPackageName();
        return isPackageInputMethodEnabled(context, packageName);
    }

    public static boolean isDefaultInputMethod(Context context, Class<? extends InputMethodService> inputMethodService) {
        String defaultInputMethod = getDefaultInputMethod(context);
        // The secure setting stores the default method as a short flattened component name, e.g.
        // "pkg/.Service", so the comparison uses the same form. An absent setting gives false.
        return new ComponentName(context, inputMethodService).flattenToShortString().equals(defaultInputMethod);
    }

    public static boolean isPackageInputMethodEnabled(Context context, String packageName) {
        boolean enabled = false;
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Stops at the first enabled method whose package matches; an empty list gives false.
        for (InputMethodInfo method : manager.getEnabledInputMethodList()) {
            if (method.getPackageName().equals(packageName)) {
                enabled = true;
                break;
            }
        }
        return enabled;
    }

    public static String getDefaultInputMethod(Context context) {
        // Returns null when the setting is absent, which isDefaultInputMethod treats as not
        // matching.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    }
}
