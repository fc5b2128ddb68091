/*
 * Extends the library's standard player view with a 16:9 frame, a start path that checks the
 * network first, and two listeners. The view registers itself as the library's user-action handler
 * in initView, setUp, setVideoUrl and onClick. As a result, onEvent receives the library's action
 * codes, logs each one and forwards pause, resume, completion and thumb events to
 * OnPlayerEventListener. Errors, preparation and the Wi-Fi tip reach that listener through
 * overrides that call the library first. Start, thumb and surface clicks in the normal and error
 * states go to OnStartClickListener instead of the library.
 */
package com.melvabex.library.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melvabex.assist.Logger;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.R;
import fm.jiecao.jcvideoplayer_lib.JCUserAction;
import fm.jiecao.jcvideoplayer_lib.JCUserActionStandard;
import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 视频播放view
 */
public class YYVideoPlayerView extends JCVideoPlayerStandard implements JCUserActionStandard {

    /**
     * Receives start, thumb and surface clicks in the normal and error states, in place of the
     * library's own handling.
     */
    private OnStartClickListener startClickListener;

    /**
     * All callbacks are optional: each call site checks playerListener for null and then skips
     * only the callback, not the library's own handling.
     */
    public interface OnPlayerEventListener {
        void onWifiDialogShown();

        void onPlayError(int errorCode, int position);

        void onPause();

        void onResume();

        void onAutoComplete();

        void onVideoPrepared();

        void onThumbClick();
    }

    /**
     * The url given to setUpTitled, kept unchanged for getOriginUrl.
     */
    private String originUrl;
    private OnPlayerEventListener playerListener;

    public YYVideoPlayerView(Context context, AttributeSet middleAtt) {
        super(context, middleAtt);
        initView();
    }

    public YYVideoPlayerView(Context context) {
        super(context);
        initView();
    }

    /**
     * widthRatio and heightRatio are library fields, and 16 and 9 give a 16:9 frame. The top and
     * bottom containers are left with no background drawable.
     */
    private void initView() {
        widthRatio = 16;
        heightRatio = 9;
        setJcUserAction(this);
        topContainer.setBackground(null);
        bottomContainer.setBackground(null);
    }

    public void setNormalUi() {
        setUiWitStateAndScreen(CURRENT_STATE_PREPARING);
    }

    /**
     * Stores url and gives objects a single empty entry when none were set. It then runs
     * checkNetPlay, so it can open the Wi-Fi tip instead of playing.
     */
    public void setVideoUrl(String url) {
        this.url = url;
        if (objects == null) {
            objects = new String[]{""};
        }
        checkNetPlay();
        setJcUserAction(this);
    }

    /**
     * The library's own start path: away from Wi-Fi it shows the library's tip first, unless the
     * url is a local file or the tip was already shown; otherwise it prepares and plays.
     */
    public void checkNetPlay() {
        // url must be non-null here. For example, a url starting with file plays at once on mobile
        // data. An http url on mobile data shows the tip while WIFI_TIP_DIALOG_SHOWED is false.
        if (!url.startsWith("file") && !JCUtils.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
            showWifiDialog();
            return;
        }
        prepareMediaPlayer();
    }

    /**
     * Sets up the view in the library's list layout and also keeps the url in originUrl.
     */
    public void setUpTitled(String url, Object... objects) {
        this.originUrl = url;
        setUp(url, SCREEN_LAYOUT_LIST, objects);
    }

    public void hideControls() {
        setAllControlsVisible(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
                View.VISIBLE, View.VISIBLE, View.INVISIBLE);
    }

    /**
     * Returns 0 in the normal, preparing and error states, and also when the shared media player
     * is null.
     */
    public int getCurrentPosition() {
        if (currentState != CURRENT_STATE_NORMAL
                && currentState != CURRENT_STATE_PREPARING
                && currentState != CURRENT_STATE_ERROR) {
            // JCMediaManager.instance() is shared, so the value comes from the one player it
            // holds.
            if (JCMediaManager.instance().mediaPlayer != null) {
                return JCMediaManager.instance().mediaPlayer.getCurrentPosition();
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        setJcUserAction(this);
        // Ids other than start, thumb and the surface container go straight to the library.
        if (v.getId() != R.id.start && v.getId() != R.id.thumb && v.getId() != R.id.surface_container) {
            super.onClick(v);
        } else {
            Logger.log("YYVideoPlayerView", "currentState:" + currentState);
            // In the normal and error states the click goes only to startClickListener, and the
            // library does not act on it. With no listener set, the click does nothing.
            if (currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_ERROR) {
                if (startClickListener != null) {
                    startClickListener.onStartClick();
                }
            } else {
                // Any state other than normal and error keeps the library's handling.
                super.onClick(v);
            }
        }
    }

    @Override
    public void onError(int what, int extra) {
        // The library handles the error first. what and extra then reach the listener as its
        // errorCode and position arguments.
        super.onError(what, extra);
        if (playerListener != null) {
            playerListener.onPlayError(what, extra);
        }
    }

    @Override
    public void onEvent(int type, String url, int screen, Object... objects) {
        // Every case logs the type with the title taken from objects[0], or an empty string when
        // objects is null or empty. Only the completion, pause, resume and thumb cases call
        // playerListener, and both completion codes map to onAutoComplete. An unknown type is only
        // logged.
        switch (type) {
            case JCUserAction.ON_CLICK_START_ICON:
                Logger.log("USER_EVENT", "ON_CLICK_START_ICON" + " title is : "
                        + (objects == null || objects.length == 0 ? "" : objects[0])
                        + " url is : " + url + " screen is : " + screen);
                break;
            case JCUserAction.ON_CLICK_START_ERROR:
                Logger.log("USER_EVENT", "ON_CLICK_START_ERROR" + " title is : "
                        + (objects == null || objects.length == 0 ? "" : objects[0])
                        + " url is : " + url + " screen is : " + screen);
                break;
            case JCUserAction.ON_CLICK_START_AUTO_COMPLETE:
                if (playerListener != null) {
                    playerListener.onAutoComplete();
                }
                Logger.log("USER_EVENT", "ON_CLICK_START_AUTO_COMPLETE" + " title is : "
                        + (objects == null || objects.length == 0 ? "" : objects[0])
                        + " url is : " + url + " screen is : " + screen);
                break;
            case JCUserAction.ON_CLICK_PAUSE:
                if (playerListener != null) {
                    playerListener.onPause();
                }
                Logger.log("USER_EVENT", "ON_CLICK_PAUSE" + " title is : "
                        + (objects == null || objects.length == 0 ? "" : objects[0])
                        + " url is : " + url + " screen is : " + screen);
                break;
            case JCUserAction.ON_CLICK_RESUME:
                if (playerListener != null) {
                    playerListener.onResume();
                }
                Logger.log("USER_EVENT", "ON_CLICK_RESUME" + " title is : "
                        + (objects == null || objects.length == 0 ? "" : objects[0])
                        + " url is : " + url + " screen is : " + screen);
                break;
            case JCUserAction.ON_SEEK_POSITION:
                Logger.log("USER_EVENT", "ON_SEEK_POSITION" + " title is : "
                        + (objects == null || objects.length == 0 ? "" : objects[0])
                        + " url is : " + url + " screen is : " + screen);
                break;
            case JCUserAction.ON_AUTO_COMPLETE:
                if (playerListener != null) {
                    playerListener.onAutoComplete();
                }
                Logger.log("USER_EVENT", "ON_AUTO_COMPLETE" + " title is : "
                        + (objects == null || objects.length == 0 ? "" : objects[0])
                        + " url is : " + url + " screen is : " + screen);
                break;
            case JCUserAction.ON_ENTER_FULLSCREEN:
                Logger.log("USER_EVENT", "ON_ENTER_FULLSCREEN" + " title is : "
                        + (objects == null || objects.length == 0 ? "" : objects[0])
                        + " url is : " + url + " screen is : " + screen);
                break;
            case JCUserAction.ON_QUIT_FULLSCREEN:
                Logger.log("USER_EVENT", "ON_QUIT_FULLSCREEN" + " title is : "
                        + (objects == null || objects.length == 0 ? "" : objects[0])
                        + " url is : " + url + " screen is : " + screen);
                break;
            case JCUserAction.ON_ENTER_TINYSCREEN:
                Logger.log("USER_EVENT", "ON_ENTER_TINYSCREEN" + " title is : "
                        + (objects == null || objects.length == 0 ? "" : objects[0])
                        + " url is : " + url + " screen is : " + screen);
                break;
            case JCUserAction.ON_QUIT_TINYSCREEN:
                Logger.log("USER_EVENT", "ON_QUIT_TINYSCREEN" + " title is : "
                        + (objects == null || objects.length == 0 ? "" : objects[0])
                        + " url is : " + url + " screen is : " + screen);
                break;
            case JCUserAction.ON_TOUCH_SCREEN_SEEK_VOLUME:
                Logger.log("USER_EVENT", "ON_TOUCH_SCREEN_SEEK_VOLUME" + " title is : "
                        + (objects == null || objects.length == 0 ? "" : objects[0])
                        + " url is : " + url + " screen is : " + screen);
                break;
            case JCUserAction.ON_TOUCH_SCREEN_SEEK_POSITION:
                Logger.log("USER_EVENT", "ON_TOUCH_SCREEN_SEEK_POSITION" + " title is : "
                        + (objects == null || objects.length == 0 ? "" : objects[0])
                        + " url is : " + url + " screen is : " + screen);
                break;
            // This code and ON_CLICK_BLANK come from JCUserActionStandard; the other cases use
            // codes from JCUserAction.
            case JCUserActionStandard.ON_CLICK_START_THUMB:
                if (playerListener != null) {
                    playerListener.onThumbClick();
                }
                Logger.log("USER_EVENT", "ON_CLICK_START_THUMB" + " title is : "
                        + (objects == null || objects.length == 0 ? "" : objects[0])
                        + " url is : " + url + " screen is : " + screen);
                break;
            case JCUserActionStandard.ON_CLICK_BLANK:
                Logger.log("USER_EVENT", "ON_CLICK_BLANK" + " title is : "
                        + (objects == null || objects.length == 0 ? "" : objects[0])
                        + " url is : " + url + " screen is : " + screen);
                break;
            default:
                Logger.log("USER_EVENT", "unknow");
                break;
        }
    }

    @Override
    public void onPrepared() {
        // The listener is told only after the library has finished its own prepared handling.
        super.onPrepared();
        if (playerListener != null) {
            playerListener.onVideoPrepared();
        }
    }

    public void setIdleUi() {
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);
        // Registers this view again after the library's setUp, so it stays the action handler once
        // set up.
        setJcUserAction(this);
    }

    @Override
    public void showWifiDialog() {
        // Reached from checkNetPlay when the tip is needed. The listener hears of it after the
        // library shows the tip.
        super.showWifiDialog();
        if (playerListener != null) {
            playerListener.onWifiDialogShown();
        }
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOnPlayerListener(OnPlayerEventListener listener) {
        this.playerListener = listener;
    }

    public void setOnStartClickListener(OnStartClickListener listener) {
        // Replaces any earlier listener, and null removes it.
        this.startClickListener = listener;
    }

    public interface OnStartClickListener {
        void onStartClick();
    }
}
