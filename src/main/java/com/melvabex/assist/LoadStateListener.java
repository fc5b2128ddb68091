/*
 * Declares two no-argument callbacks, onShow and onHide, for show and hide events.
 */
package com.melvabex.assist;

public interface LoadStateListener {

    public void onShow();

    public void onHide();

}
