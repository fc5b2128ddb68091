/*
 * A grid tile with an icon, a description, an optional badge image and an on/off switch. After
 * inflation, ButterKnife binds the views and drawables, and an inner handler starts listening to
 * the switch. setAuxiliaryType picks the icon background from a type code. Each switch change
 * first goes to the outside listener with the tile's type, then updates the selected state of the
 * child views, the tile background and the description's right-hand drawable. The four setChecked
 * variants pass straight through to the same-named SwitchButton methods.
 */
package com.melvabex.assist.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.kyleduo.switchbutton.SwitchButton;
import com.melvabex.assist.R;

public class AuxiliaryGridItemView extends FrameLayout {
    /**
     * Stays -1 until setAuxiliaryType is called, and the listener receives -1 if the switch
     * changes before then.
     */
    int auxiliaryType = -1;
    @BindView(R.id.ime_superscript)
    ImageView superscriptImageView;
    @BindView(R.id.func_icon)
    ImageView funcIconImageView;
    @BindView(R.id.func_desc)
    TextView funcDescTextView;
    @BindView(R.id.func_switch)
    SwitchButton funcSwitchCompat;
    @BindDrawable(R.drawable.ic_auxiliary_more_checked)
    Drawable drawableIcAuxiliaryMoreChecked;
    @BindDrawable(R.drawable.ic_auxiliary_more)
    Drawable drawableIcAuxiliaryMore;
    /**
     * Only one listener is kept. When it is null, switch changes still update the visuals.
     */
    AuxiliaryGridItemView.ItemCheckedListener checkedListener;
    AuxiliaryGridItemView.CheckedChangeHandler checkedChangeHandler;

    public AuxiliaryGridItemView(Context context) {
        super(context);
    }

    public AuxiliaryGridItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AuxiliaryGridItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(21)
    public AuxiliaryGridItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public int getAuxiliaryType() {
        return this.auxiliaryType;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must happen before the switch listener is set, because funcSwitchCompat is null
        // until the generated AuxiliaryGridItemView_ViewBinding fills it.
        ButterKnife.bind(this);
        this.checkedChangeHandler = new AuxiliaryGridItemView.CheckedChangeHandler();
        this.funcSwitchCompat.setOnCheckedChangeListener(this.checkedChangeHandler);
    }

    public void setAuxiliaryType(int type) {
        this.auxiliaryType = type;
        // Stays 0 for any type other than 1, 2 or 3, and setBackgroundResource(0) removes the icon
        // background.
        int iconResId = 0;
        switch(this.auxiliaryType) {
        case 1:
            iconResId = R.drawable.auxiliary_phone_bg_selector;
            break;
        case 2:
            iconResId = R.drawable.auxiliary_notification_bg_selector;
            break;
        case 3:
            iconResId = R.drawable.auxiliary_ime_bg_selector;
            // Only type 3 shows the badge. This method never hides it again, so a later call with
            // type 1 or 2 leaves it visible.
            if (this.superscriptImageView.getVisibility() != View.VISIBLE) {
                this.superscriptImageView.setVisibility(View.VISIBLE);
                this.superscriptImageView.setImageResource(R.drawable.auxiliary_ime_beta_flg_selector);
            }
        }

        this.funcIconImageView.setBackgroundResource(iconResId);
    }

    public void setChecked(boolean flg) {
        this.funcSwitchCompat.setChecked(flg);
    }

    public void setCheckedImmediately(boolean flg) {
        this.funcSwitchCompat.setCheckedImmediately(flg);
    }

    public void setCheckedImmediatelyNoEvent(boolean flg) {
        this.funcSwitchCompat.setCheckedImmediatelyNoEvent(flg);
    }

    public void setCheckedNoEvent(boolean flg) {
        this.funcSwitchCompat.setCheckedNoEvent(flg);
    }

    /**
     * Replaces any earlier listener. This is a separate listener from the switch's own, and it is
     * called from CheckedChangeHandler.
     */
    public void setOnCheckedChangeListener(AuxiliaryGridItemView.ItemCheckedListener listener) {
        this.checkedListener = listener;
    }

    class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
        private CheckedChangeHandler() {
        }

        /**
         * position follows setCompoundDrawables order: 0 left, 1 top, 2 right, 3 bottom. The new
         * drawable takes the bounds of the one already shown there, because setCompoundDrawables
         * draws with the bounds as given. The TextView must already have a drawable at that
         * position, or getBounds is called on null. The other three sides are cleared.
         */
        void setCompoundDrawable(TextView tv, @Nullable Drawable checkDrawable, int position) {
            checkDrawable.setBounds(tv.getCompoundDrawables()[position].getBounds());
            switch(position) {
            case 0:
                tv.setCompoundDrawables(checkDrawable, null, null, null);
                break;
            case 1:
                tv.setCompoundDrawables(null, checkDrawable, null, null);
                break;
            case 2:
                tv.setCompoundDrawables(null, null, checkDrawable, null);
                break;
            case 3:
                tv.setCompoundDrawables(null, null, null, checkDrawable);
            }

        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The listener is called before the visuals change, so during the callback the views
            // still show the old state.
            int inputFuncType = AuxiliaryGridItemView.this.auxiliaryType;
            if (AuxiliaryGridItemView.this.checkedListener != null) {
                AuxiliaryGridItemView.this.checkedListener.onItemChecked(inputFuncType, buttonView, isChecked);
            }

            AuxiliaryGridItemView.this.superscriptImageView.setSelected(isChecked);
            AuxiliaryGridItemView.this.funcIconImageView.setSelected(isChecked);
            AuxiliaryGridItemView.this.funcDescTextView.setSelected(isChecked);
            // The whole tile's background follows the switch, for example isChecked true gives
            // auxiliary_item_bg_checked.
            AuxiliaryGridItemView.this.setBackgroundResource(isChecked ? R.drawable.auxiliary_item_bg_checked : R.drawable.auxiliary_item_bg);
            Drawable checkDrawable = isChecked ? AuxiliaryGridItemView.this.drawableIcAuxiliaryMoreChecked : AuxiliaryGridItemView.this.drawableIcAuxiliaryMore;
            // 2 is the right-hand side of the description text.
            this.setCompoundDrawable(AuxiliaryGridItemView.this.funcDescTextView, checkDrawable, 2);
        }
    }

    public interface ItemCheckedListener {
        void onItemChecked(int type, CompoundButton buttonView, boolean isChecked);
    }
}
