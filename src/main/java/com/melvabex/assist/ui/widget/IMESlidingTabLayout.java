/*
 * A tab bar that inflates its own layout into itself from every constructor. ButterKnife binds the
 * child views in onFinishInflate, which the framework calls when this view is inflated from XML.
 * setViewPager connects the director and picky tabs to pages 0 and 1, switching without animation.
 * setDragListener attaches one touch listener to both tabs.
 */
package com.melvabex.assist.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvabex.assist.R;

public class IMESlidingTabLayout extends LinearLayout {
    @BindView(R.id.tab_container)
    LinearLayout tabStrip;
    @BindView(R.id.switch_ime)
    ImageView switchIMEImageView;
    @BindView(R.id.game_direct)
    TextView directorTextView;
    @BindView(R.id.game_picky)
    TextView pickyTextView;
    @BindView(R.id.hide_keyboard)
    ImageView hideKeyboardImageView;
    /**
     * Null until setViewPager is given a non-null pager. Tab click listeners exist only after
     * that, so onClick never sees a null pager.
     */
    private ViewPager viewPager;

    public IMESlidingTabLayout(Context context) {
        super(context);
        this.inflateLayout();
    }

    public IMESlidingTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.inflateLayout();
    }

    public IMESlidingTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.inflateLayout();
    }

    @RequiresApi(21)
    public IMESlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.inflateLayout();
    }

    private void inflateLayout() {
        // The two-argument inflate attaches the inflated children to this layout as their parent.
        LayoutInflater.from(this.getContext()).inflate(R.layout.input_method_shortcut_type, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    /**
     * The bound tab views are used here, so this must run after onFinishInflate or they are still
     * null.
     */
    public void setDragListener(OnTouchListener listener) {
        this.directorTextView.setOnTouchListener(listener);
        this.pickyTextView.setOnTouchListener(listener);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (this.viewPager != null) {
            TabClickListener clickListener = new TabClickListener();
            this.directorTextView.setOnClickListener(clickListener);
            this.pickyTextView.setOnClickListener(clickListener);
            // Marks the director tab as selected without moving the pager. The pager keeps
            // whatever page it was already on.
            clickListener.selectTab(this.directorTextView);
        }

    }

    class TabClickListener implements OnClickListener {
        private TabClickListener() {
        }

        /**
         * The tab is made bold and selected, then every other TextView in tabStrip is deselected
         * and set to the normal typeface. Children that are not TextViews are left alone.
         */
        void selectTab(View view) {
            int childCount;
            int index;
            if (!view.isSelected()) {
                view.setSelected(true);
                if (view instanceof TextView) {
                    ((TextView)view).setTypeface(Typeface.DEFAULT_BOLD);
                }
            }

            childCount = IMESlidingTabLayout.this.tabStrip.getChildCount();

            for(index = 0; index < childCount; ++index) {
                View child = IMESlidingTabLayout.this.tabStrip.getChildAt(index);
                if (child instanceof TextView && child != view) {
                    child.setSelected(false);
                    ((TextView)child).setTypeface(Typeface.DEFAULT);
                }
            }

        }

        @Override
        public void onClick(View v) {
            this.selectTab(v);
            if (v == IMESlidingTabLayout.this.directorTextView) {
                // Director maps to page 0 and picky to page 1. false switches pages without a
                // smooth scroll.
                IMESlidingTabLayout.this.viewPager.setCurrentItem(0, false);
            } else if (v == IMESlidingTabLayout.this.pickyTextView) {
                IMESlidingTabLayout.this.viewPager.setCurrentItem(1, false);
            }

        }
    }
}
