/*
 * A WebView that tells callers it cannot scroll horizontally unless setCanScrollHorizontally(true)
 * was called; when enabled, it defers to WebView's own answer.
 */
package com.melvabex.assist.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExtendWebView extends WebView {
    /**
     * Defaults to false, so right after construction canScrollHorizontally reports false for both
     * directions.
     */
    private boolean horizontalScrollEnabled = false;

    public ExtendWebView(Context context) {
        super(context);
    }

    public ExtendWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return this.horizontalScrollEnabled ? super.canScrollHorizontally(direction) : false;
    }

    public void setCanScrollHorizontally(boolean enable) {
        this.horizontalScrollEnabled = enable;
    }
}
