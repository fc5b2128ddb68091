package com.melvabex.assist;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The click listener that every *_ViewBinding installs: butterknife's debouncing listener, which
 * lets one click through per frame and hands it to doClick.
 */
public abstract class ClickListener extends DebouncingOnClickListener {
}
