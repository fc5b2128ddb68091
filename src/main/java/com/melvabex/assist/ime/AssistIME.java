/*
 * Runs an input method whose own input view is a 1-pixel placeholder. The shortcut-phrase keyboard
 * lives in a PopupWindow, which is shown from showWindow and dismissed from hideWindow through
 * runnables posted to the main thread. The user drags the popup by its tab strip. popupX and
 * popupY hold its offset, kept within bounds computed from the display metrics and the popup's
 * measured size. On creation it loads a lexicon from a bundled asset, then requests one from the
 * server and replaces the field when the reply passes the success filter.
 */
package com.melvabex.assist.ime;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.melvabex.assist.ApiResponse;
import com.melvabex.assist.AssistApplication;
import com.melvabex.assist.ImePagerAdapter;
import com.melvabex.assist.LexiconData;
import com.melvabex.assist.Logger;
import com.melvabex.assist.R;
import com.melvabex.assist.RepeatTouchListener;
import com.melvabex.assist.ResultFilters;
import com.melvabex.assist.ShortcutPopupWindow;
import com.melvabex.assist.data.api.KogApi;
import com.melvabex.assist.ui.widget.IMESlidingTabLayout;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import retrofit2.adapter.rxjava.Result;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AssistIME extends InputMethodService {

    static final String TAG = AssistIME.class.getSimpleName();

    /**
     * Set in onCreate and never cleared here, so getInstance returns null before the service is
     * created.
     */
    private static AssistIME instance;

    public static AssistIME getInstance() {
        return instance;
    }

    ViewGroup inputContainer;
    BlankView blankView;

    @BindDimen(R.dimen.keyboard_width)
    int keyboardWidth;
    @BindDimen(R.dimen.keyboard_height)
    int keyboardHeight;

    PopupWindow popupWindow;

    /**
     * Drag offsets in pixels. popupX is the horizontal offset from the centre, and -popupY is
     * passed as the distance above the bottom edge, so popupY is zero or negative.
     */
    int popupX;
    int popupY;

    int popupWidth;
    int popupHeight;

    private void readDisplayMetrics(DisplayMetrics metrics) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
    }


    final Handler handler = new Handler(Looper.getMainLooper());

    KogApi kogApi;

    /**
     * resetPopupPosition clears this, so the next touch recomputes the drag bounds from fresh
     * display metrics and popup size.
     */
    boolean touchInitialized = false;
    final DisplayMetrics displayMetrics = new DisplayMetrics();

    private void initKogApi() {
        kogApi = KogApi.create(AssistApplication.getBaseUrl(false), ((AssistApplication) getApplicationContext()).getDataManager());
    }

    public LexiconData lexicon;

    int lexiconType = 1;

    private void loadLexicon() {

        // The bundled copy is available at once. The network reply, if it passes
        // ResultFilters.successFilter, replaces it later on the main thread.
        lexicon = loadOfflineLexicon();

        kogApi.requestLexicon(lexiconType)
                .subscribeOn(Schedulers.io()) // 请求与数据
                .observeOn(AndroidSchedulers.mainThread()) // 结果
                .filter(ResultFilters.successFilter())
                .subscribe(lexiconCallback); // 订阅
    }

    private LexiconData loadOfflineLexicon() {
        LexiconData lexicon = null;

        // Any IOException, including a missing asset, is swallowed and leaves the result null.
        try (InputStream inputStream = getAssets().open("offline-lexion.json")) {
            Gson gson = new Gson();

            // Parses the whole reply envelope with LexiconData.TYPE and keeps only its data part.
            ApiResponse<LexiconData> response = gson.fromJson(new InputStreamReader(inputStream, "utf-8"), LexiconData.TYPE);
            lexicon = response.getData();
        } catch (IOException e) {
        }

        return lexicon;
    }

    private void resetPopupPosition() {
        popupX = 0;
        popupY = 0;

        touchInitialized = false;

        readDisplayMetrics(displayMetrics);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Dismisses the popup first, then moves it back to the origin and rereads the display
        // size, since the old offsets and bounds may not fit the new screen.
        hideWindow();

        resetPopupPosition();

        super.onConfigurationChanged(newConfig);
    }

    ImePagerAdapter pagerAdapter;

    @BindView(R.id.game_menu)
    IMESlidingTabLayout slidingTabLayout;
    @BindView(R.id.pager)
    ViewPager viewPager;


    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        // kogApi must exist before loadLexicon uses it.
        initKogApi();
        loadLexicon();

        readDisplayMetrics(displayMetrics);
    }


    View inflateShortcutView() {

        ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.input_method_shortcut_phrase_layout, null);
        // Fills the @BindView and @BindDimen fields through AssistIME_ViewBinding, so
        // keyboardWidth and keyboardHeight are zero until this runs.
        ButterKnife.bind(this, view);

        pagerAdapter = new ImePagerAdapter(this);

        slidingTabLayout.setViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);

        return view;
    }

    @Override
    public View onCreateInputView() {

        blankView = new BlankView(this);
        blankView.setBackgroundColor(Color.DKGRAY);

        // Must run before the popup is built, because it sets keyboardWidth, keyboardHeight and
        // slidingTabLayout, which are used below.
        inputContainer = (ViewGroup) inflateShortcutView();

        popupWindow = new ShortcutPopupWindow(inputContainer, keyboardWidth, keyboardHeight);
        // Lets the popup be placed partly off screen instead of being pushed back inside.
        popupWindow.setClippingEnabled(false);

        slidingTabLayout.setDragListener(dragListener);

        repeatDeleteHelper = new RepeatTouchListener(wordDeleteView, 50);
        repeatDeleteHelper.setListener(new RepeatTouchListener.RepeatCallback() {
            @Override
            public boolean onRepeat() {
                // Deletes one character before the cursor on each repeat, and the boolean result
                // goes back to RepeatTouchListener.
                return getCurrentInputConnection().deleteSurroundingText(1, 0);
            }
        });

        return blankView;
    }

    @Override
    public boolean onEvaluateFullscreenMode() {

        // 禁用全屏
        return false;
    }

    @Override
    public boolean onEvaluateInputViewShown() {
        super.onEvaluateInputViewShown();

        return true;
    }

    Runnable showPopupRunnable = new Runnable() {
        @Override
        public void run() {

            if (!popupWindow.isShowing()) {
                popupWindow.showAtLocation(blankView, Gravity.BOTTOM, popupX, -popupY);
            }

            // 延迟读取view的实际尺寸
            blankView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupWidth = popupWindow.getContentView().getWidth();
                    popupHeight = popupWindow.getContentView().getHeight();

                    int[] location = new int[2];
                    popupWindow.getContentView().getLocationOnScreen(location);

                    Logger.debug("PopupWindow x: %d, y: %d, width: %d, height: %d", location[0],
                            location[1], popupWidth, popupHeight);

                    blankView.getLocationOnScreen(location);
                    Logger.debug("BlankView x: %d, y: %d", location[0], location[1]);

                    Logger.debug("Screen width: %d, height: %d", displayMetrics.widthPixels, displayMetrics.heightPixels);
                }
            }, 100);
        }
    };

    Runnable dismissPopupRunnable = new Runnable() {
        @Override
        public void run() {
            if (popupWindow != null) popupWindow.dismiss();
        }
    };

    @Override
    public void showWindow(boolean showInput) {
        super.showWindow(showInput);

        // Removing before posting keeps at most one show pending.
        handler.removeCallbacks(showPopupRunnable);
        handler.post(showPopupRunnable);
    }

    @Override
    public void hideWindow() {

        // Cancels a show that has not run yet, so a hide right after a show never flashes the
        // popup.
        handler.removeCallbacks(showPopupRunnable);
        handler.post(dismissPopupRunnable);

        super.hideWindow();
    }

    /**
     * Reports a height of 1 pixel, so the real input area takes almost no space beneath the
     * floating popup.
     */
    static final class BlankView extends View {

        public BlankView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }
    }

    @OnClick
    void hideKeyboard(ImageView iv) {
        // 收起输入法
        requestHideSelf(0);
    }

    View.OnTouchListener dragListener = new View.OnTouchListener() {

        private float offsetX;
        private float offsetY;

        int minX;
        int maxX;
        int minY;
        int maxY;

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            boolean consume = false;

            if (!touchInitialized) {
                // Horizontal limits are symmetric around the centred start. With a 1080 px screen
                // and an 800 px popup, x may range from -140 to 140.
                minX = -(displayMetrics.widthPixels - popupWidth) / 2;
                maxX = (displayMetrics.widthPixels - popupWidth) / 2;
                minY = 0;
                // -popupY may rise from 0 to the screen height minus the popup height. For
                // example, 1920 - 600 = 1320, so y ranges from -1320 to 0.
                maxY = displayMetrics.heightPixels - popupHeight;

                touchInitialized = true;
            }

            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stores the gap between the current offset and the finger, so the popup moves
                    // with the finger instead of jumping to it.
                    offsetX = popupX - e.getRawX();
                    offsetY = popupY - e.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int x = (int) (offsetX + e.getRawX());
                    int y = (int) (offsetY + e.getRawY());

                    // Each axis is checked on its own, so a move past one limit freezes that axis
                    // while the other keeps following.
                    if (x >= minX && x <= maxX)
                        popupX = x;
                    if (-y >= minY && -y <= maxY)
                        popupY = y;

                    Logger.verbose("Move x = %d, y = %d", popupX, -popupY);

                    // Passing -1 for width and height keeps the popup's current size.
                    popupWindow.update(popupX, -popupY, -1, -1);
                    consume = true;
                    break;
            }

            return consume;
        }
    };

    @OnClick
    void switchIME(ImageView iv) {
        // 弹出手动选择输入法界面
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Opens the system dialog for choosing another input method.
        imm.showInputMethodPicker();
    }

    @BindView(R.id.shortcut_delete)
    ImageView wordDeleteView;

    @OnClick
    void delete(View v) {
        getCurrentInputConnection().deleteSurroundingText(1, 0);
    }

    RepeatTouchListener repeatDeleteHelper;

    Action1<Result<ApiResponse<LexiconData>>> lexiconCallback = new Action1<Result<ApiResponse<LexiconData>>>() {
        @Override
        public void call(Result<ApiResponse<LexiconData>> response) {
            applyLexicon(response);
        }

        private void applyLexicon(Result<ApiResponse<LexiconData>> response) {

            lexicon = response.response().body().getData();
        }
    };
}
