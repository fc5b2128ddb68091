/*
 * Swaps the shown image between two drawable resources every 200 ms once its handler gets a
 * message. The view's tag holds the resource id to show next, and imageResIds holds the pair to
 * swap between.
 */
package com.melvabex.assist.ad.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class WaveredImageView extends AppCompatImageView {

    private Handler animHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The tag must already hold an Integer resource id, because a null tag throws when it
            // is unboxed.
            Integer tag = (Integer) getTag();
            setImageResource(tag);
            tag = tag == imageResIds[0] ? imageResIds[1] : imageResIds[0];
            setTag(tag);
            animHandler.sendEmptyMessageDelayed(0, 200);
        }
    };

    private int[] imageResIds = new int[2];

    public WaveredImageView(Context context) {
        this(context, null);
    }

    public WaveredImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveredImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
