package com.melvabex.assist;

import android.view.View;

import butterknife.internal.Utils;

/**
 * View lookups for the *_ViewBinding classes, handing on to butterknife's Utils. A missing view or
 * a view of the wrong type fails with the field or method named in the description.
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    public static View findRequiredView(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }

    public static <T> T findRequiredView(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T castView(View view, int id, String who, Class<T> cls) {
        return Utils.castView(view, id, who, cls);
    }

    /**
     * Hands the clicked view on as the handler's parameter; the caller's type decides the cast.
     */
    @SuppressWarnings("unchecked")
    public static <T> T castParam(Object value, String from, int fromPos, String to, int toPos) {
        return (T) value;
    }

    public static Object invokeDoClick(Object value, String from, int fromPos, String to, int toPos) {
        return castParam(value, from, fromPos, to, toPos);
    }
}
