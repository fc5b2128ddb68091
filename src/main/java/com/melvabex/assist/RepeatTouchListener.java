/*
 * Makes a view repeat an action while it is held. A long click schedules RepeatRunnable, which
 * calls the callback's onRepeat and re-posts itself every delay milliseconds on the Handler until
 * stopRepeat removes it. The constructor registers the listener as both the touch and the
 * long-click listener of the view. The runnable's flags track whether it is pending and whether it
 * has run.
 */
package com.melvabex.assist;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class RepeatTouchListener implements View.OnLongClickListener, View.OnTouchListener {

    private static final String TAG = RepeatTouchListener.class.getSimpleName();

    static class RepeatRunnable implements Runnable {

        /**
         * fired becomes true once onRepeat has run since the last start or stop; scheduled stays
         * true from startRepeat until stopRepeat.
         */
        boolean fired = false;
        boolean scheduled = false;
        final RepeatTouchListener owner;

        RepeatRunnable(RepeatTouchListener owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            fired = true;
            if (owner.listener != null) {
                owner.listener.onRepeat();
            }
            owner.handler.postDelayed(this, owner.delay);
        }
    }

    public interface RepeatCallback {
        boolean onRepeat();
    }

    private long delay;
    private Handler handler = new Handler();
    private RepeatCallback listener;
    private final RepeatRunnable runnable = new RepeatRunnable(this);

    public RepeatTouchListener(View v, long delay) {
        v.setOnTouchListener(this);
        v.setOnLongClickListener(this);
        this.delay = delay;
    }

    private void stopRepeat() {
        if (runnable.scheduled) {
            handler.removeCallbacks(runnable);
            runnable.scheduled = false;
        }
        runnable.fired = false;
    }

    private void startRepeat() {
        // The scheduled guard keeps a second long click from posting a second chain.
        if (!runnable.scheduled) {
            runnable.fired = false;
            handler.postDelayed(runnable, delay);
            runnable.scheduled = true;
        }
    }

    public void setListener(RepeatCallback cb) {
        listener = cb;
    }

    @Override
    public boolean onLongClick(View v) {
        startRepeat();
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        Logger.info(event.toString());
        switch (action) {
            case MotionEvent.ACTION_UP:
                if (runnable.fired) {
                    stopRepeat();
                }
                break;
        }
        stopRepeat();
        // Returning false leaves the view's own touch handling, including long-click detection, in
        // place.
        return false;
    }
}
