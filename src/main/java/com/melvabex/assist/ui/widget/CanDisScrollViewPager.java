/*
 * A ViewPager whose swiping can be switched off. When paging is disabled, touches are neither
 * intercepted nor consumed, so they pass through to other views. setCurrentItem with one argument
 * jumps to the page without animation.
 */
package com.melvabex.assist.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CanDisScrollViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public CanDisScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.pagingEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.pagingEnabled ? super.onTouchEvent(event) : false;
    }

    /**
     * Forces smoothScroll to false. Only the two-argument form below uses the caller's choice.
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    /**
     * Affects touch handling only. setCurrentItem still changes pages while paging is disabled.
     */
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
