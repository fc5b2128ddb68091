/*
 * A PopupWindow built with focusable set to false, so the field being typed into keeps focus.
 */
package com.melvabex.assist;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The input method's floating keyboard: a popup of the given size that does not take focus, so
 * the field being typed into keeps it.
 */
public class ShortcutPopupWindow extends PopupWindow {

    public ShortcutPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, false);
    }
}
