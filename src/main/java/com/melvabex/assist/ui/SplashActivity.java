/*
 * Shows a splash screen with a default ad placeholder, loads eight native ads and, if they all
 * arrive, swaps in a nine-cell ad grid with a lamp image. After onCreate, control runs through a
 * Handler whose message codes reload (3), build the grid (4) and reveal the jump button (5). The
 * jump button is forced visible after two seconds whatever the load does, and pressing it moves on
 * to MainTabActivity. onWindowFocusChanged sizes the lamp and scales the grid to the screen.
 */
package com.melvabex.assist.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvabex.assist.AdAdapter;
import com.melvabex.assist.AdItem;
import com.melvabex.assist.AssistApplication;
import com.melvabex.assist.LoadingActivity;
import com.melvabex.assist.Logger;
import com.melvabex.assist.NativeAdLoader;
import com.melvabex.assist.R;
import com.melvabex.assist.ad.view.WaveredImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 闪屏界面
 */
public class SplashActivity extends LoadingActivity implements Handler.Callback, View.OnClickListener {



    private ImageView                                   receiveView;

    private ImageView                                   adFreeView;

    private RecyclerView                                adRecycler;

    private WaveredImageView                            lampView;

    private FrameLayout                                 adContainer;

    private TextView                                    jumpView;

    private AdAdapter                                   adAdapter;

    /**
     * Null until a load returns at least eight ads; message 3 treats null as no result yet and
     * reloads.
     */
    private List<AdItem> adItems = null;

    private View welcomeView;

    /**
     * Created on the main thread with this activity as callback, so every message below runs in
     * handleMessage on that thread.
     */
    private Handler                                     handler = new Handler(this);

    private final LoaderManager.LoaderCallbacks<List<NativeAdLoader.AdWrapper>> adLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<List<NativeAdLoader.AdWrapper>>() {

                @Override
                public Loader<List<NativeAdLoader.AdWrapper>> onCreateLoader(int id, Bundle args) {
                    return new NativeAdLoader(SplashActivity.this, args);
                }

                @Override
                public void onLoadFinished(Loader<List<NativeAdLoader.AdWrapper>> loader, List<NativeAdLoader.AdWrapper> data) {
                    onAdsLoaded(loader, data);
                }

                @Override
                public void onLoaderReset(Loader<List<NativeAdLoader.AdWrapper>> loader) {

                }

                // With fewer than eight ads, message 3 fires 100 ms later and reloads while
                // adItems is still null, so short results keep retrying.
                public void onAdsLoaded(Loader<List<NativeAdLoader.AdWrapper>> loader, List<NativeAdLoader.AdWrapper> data) {
                    Logger.debug(" data : " + (data == null ? 0 : data.size()));
                    if (!isFinishing()) {


                        if (data != null && data.size() >= 8) {


                            // Data ad i gets index[i] as its third AdItem argument: data 0 gets 1,
                            // data 2 gets 5, data 7 gets 7.
                            Integer[] index = {1, 2, 5, 0, 8, 3, 6, 7};


                             adItems = new ArrayList<>();
                            for (int i = 0; i < index.length; i++) {
                                adItems.add(new AdItem(1, data.get(i), index[i]));
                            }
                            // Inserting at 4 shifts the later ads right, so the nine items fill
                            // the three-column grid with the type-2 item in the centre cell (row
                            // 1, column 1).
                            adItems.add(4, new AdItem(2, null, -1));

                            handler.sendEmptyMessage(4);

                        } else {
                            jumpView.setVisibility(View.VISIBLE);
                            handler.sendEmptyMessageDelayed(3, 100);

                        }
                    }
                }

            };



    /**
     * Same request as the main screen but for eight ads, the minimum onAdsLoaded accepts.
     */
    private void loadAds() {

        Bundle args = new Bundle();
        args.putInt("ad_source", 2);
        args.putInt("ad_count", 8);
        args.putInt("ad_position", 1);

        getSupportLoaderManager().restartLoader(adLoaderCallbacks.hashCode(), args, adLoaderCallbacks);

    }

    /**
     * Finishing keeps back from returning to the splash screen.
     */
    private void goToMain() {
        Intent intent = new Intent(this, MainTabActivity.class);
        startActivity(intent);
        finish();
    }



    public void showAds() {
        // The welcome view is only attached by message 4; until then the container shows the
        // default layout added below.
        welcomeView = View.inflate(getApplicationContext(), R.layout.welcome_ad_layout, null);
        adFreeView = (ImageView) welcomeView.findViewById(R.id.iv_ad_free);
        lampView = (WaveredImageView) welcomeView.findViewById(R.id.iv_lamp);
        receiveView = (ImageView) welcomeView.findViewById(R.id.iv_receive);
        receiveView.setOnClickListener(this);
        adFreeView.setOnClickListener(this);
        adRecycler = (RecyclerView) welcomeView.findViewById(R.id.rv_ad_layout);
        adRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false));
        adRecycler.setHasFixedSize(true);
        adRecycler.setItemAnimator(new DefaultItemAnimator());
        // The jump button and ad container come from the activity layout, the other views from the
        // inflated welcome view.
        jumpView = (TextView) findViewById(R.id.tv_jump);
        jumpView.setOnClickListener(this);
        View view = View.inflate(getApplicationContext(), R.layout.welcome_ad_default, null);
        adContainer = (FrameLayout) findViewById(R.id.layId_ad);
        adContainer.addView(view);

        loadAds();

        handler.sendEmptyMessageDelayed(5, 2000);
    }



    @Override
    public boolean handleMessage(Message msg) {

        Logger.debug("msg:" + msg.what);
        switch (msg.what) {
            case 3:
                if (adItems == null) {
                    Logger.debug("重新加载。。。");
                    loadAds();
                }
                break;

            case 4:
                // Drops any duplicate message 4 still queued before the grid is built.
                handler.removeMessages(4);
                if (adItems != null && adItems.size() > 0) {
                    adContainer.removeAllViews();
                    // nextInt(400) plus 800 gives a duration between 800 and 1199 ms.
                    int durationMs = new Random().nextInt(400) + 800;
                    adAdapter = new AdAdapter(adItems, AssistApplication.getInstance(), durationMs, adRecycler, 50, 1);
                    adRecycler.setAdapter(adAdapter);
                    adContainer.addView(welcomeView);
                    jumpView.setVisibility(View.VISIBLE);
                } else {
                    Logger.debug("广告数据为 0 ");

                }

                break;

            case 5:
                jumpView.setVisibility(View.VISIBLE);
                break;

        }


        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_receive:
                // A click is reported only when the adapter exists, its handler has no pending
                // message 0 and selectedPosition is not -1.
                if (adAdapter != null && !adAdapter.handler.hasMessages(0)) {
                    if (adAdapter.selectedPosition == -1) return;
                    adAdapter.reportClick(receiveView);

                }
                break;
            case R.id.tv_jump:
                goToMain();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_layout);

        showAds();


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ViewGroup.LayoutParams params = lampView.getLayoutParams();
            // The lamp width is the shorter screen side minus dp40, and the height keeps a 325:315
            // ratio, so a width of 630 px gives a height of 650 px.
            params.width = Math.min(AssistApplication.screenWidth, AssistApplication.screenHeight) - getResources().getDimensionPixelOffset(R.dimen.dp40);
            params.height = params.width * 325 / 315;

            lampView.setLayoutParams(params);

            // The grid is only scaled up, never down: a width of 945 px against an xxdp315 of 630
            // px gives 1.5, applied as 1.455 after the 0.97 factor.
            float scale = params.width * 1f / getResources().getDimensionPixelOffset(R.dimen.xxdp315);
            if (scale > 1) {
                adRecycler.setScaleX(scale*0.97f);
                adRecycler.setScaleY(scale*0.97f);
            }
        }
    }
}
