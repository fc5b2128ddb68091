package com.vlonjatg.progressactivity;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvabex.assist.ResourceIds;
import com.melvabex.assist.ResourceIds.LayoutIds;
import com.melvabex.assist.ResourceIds.ProgressActivityStyleable;
import com.melvabex.assist.ResourceIds.ViewIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the progress-activity library's ProgressRelativeLayout, which no registry serves:
 * a RelativeLayout that swaps its content for a loading, empty or error view. Children whose ids
 * are in skipIds stay shown. Its state views, their child ids and its attributes are the resources
 * that ResourceIds names.
 */
public class ProgressRelativeLayout extends RelativeLayout {

    private final List<View> contentViews = new ArrayList<>();
    private final int loadingBackgroundColor;
    private final int emptyBackgroundColor;
    private final int errorBackgroundColor;
    private final int errorButtonTextColor;
    private View stateView;

    public ProgressRelativeLayout(Context context) {
        this(context, null);
    }

    public ProgressRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only these four colors are read in this stub, while the library's ProgressActivity
        // attributes also set image sizes, text sizes and text colors for the state views.
        TypedArray a = context.obtainStyledAttributes(attrs, ProgressActivityStyleable.ProgressActivity);
        loadingBackgroundColor = a.getColor(ProgressActivityStyleable.ProgressActivity_loadingBackgroundColor, 0);
        emptyBackgroundColor = a.getColor(ProgressActivityStyleable.ProgressActivity_emptyBackgroundColor, 0);
        errorBackgroundColor = a.getColor(ProgressActivityStyleable.ProgressActivity_errorBackgroundColor, 0);
        errorButtonTextColor = a.getColor(ProgressActivityStyleable.ProgressActivity_errorButtonTextColor, 0xff333333);
        a.recycle();
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child != stateView) {
            contentViews.add(child);
        }
    }

    public void showContent() {
        switchState(0, 0, Collections.<Integer>emptyList());
    }

    public void showLoading() {
        showLoading(Collections.<Integer>emptyList());
    }

    public void showLoading(List<Integer> skipIds) {
        switchState(LayoutIds.progress_relative_layout_loading_view, loadingBackgroundColor, skipIds);
    }

    public void showEmpty(int icon, String title, String content, List<Integer> skipIds) {
        switchState(LayoutIds.progress_relative_layout_empty_view, emptyBackgroundColor, skipIds);
        fill(icon, title, content);
    }

    public void showError(int icon, String title, String content, String button, OnClickListener listener) {
        showError(icon, title, content, button, listener, Collections.<Integer>emptyList());
    }

    public void showError(int icon, String title, String content, String button, OnClickListener listener,
                          List<Integer> skipIds) {
        switchState(LayoutIds.progress_relative_layout_error_view, errorBackgroundColor, skipIds);
        fill(icon, title, content);
        Button retry = (Button) stateView.findViewById(ViewIds.button_retry);
        retry.setText(button);
        retry.setTextColor(errorButtonTextColor);
        retry.setOnClickListener(listener);
    }

    public boolean isContent() {
        return stateView == null;
    }

    private void fill(int icon, String title, String content) {
        ((ImageView) stateView.findViewById(ViewIds.image_icon)).setImageResource(icon);
        ((TextView) stateView.findViewById(ViewIds.text_title)).setText(title);
        ((TextView) stateView.findViewById(ViewIds.text_content)).setText(content);
    }

    private void switchState(int layout, int background, List<Integer> skipIds) {
        if (stateView != null) {
            removeView(stateView);
            stateView = null;
        }
        for (View view : contentViews) {
            view.setVisibility(layout == 0 || skipIds.contains(view.getId()) ? VISIBLE : GONE);
        }
        if (layout != 0) {
            stateView = LayoutInflater.from(getContext()).inflate(layout, this, false);
            if (background != 0) {
                stateView.setBackgroundColor(background);
            }
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            for (int id : skipIds) {
                params.addRule(BELOW, id);
            }
            addView(stateView, params);
            ProgressBar bar = (ProgressBar) stateView.findViewById(ViewIds.progress_bar_loading);
            if (bar != null) {
                bar.setIndeterminate(true);
            }
        }
    }
}
