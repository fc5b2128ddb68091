/*
 * Hosts three tab pages in a pager that cannot be swiped, kept in step with a radio group, and
 * shows a dialog of three native ads on back press. A radio selection moves the pager and a page
 * selection checks the matching button, so either side can drive the other. The dialog is built on
 * the first back press and loads ads through the support LoaderManager. Later presses reuse the
 * cached ad items and restart the adapter's refresh. Confirming in the dialog finishes the
 * activity; cancelling only dismisses it.
 */
package com.melvabex.assist.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvabex.assist.AdItem;
import com.melvabex.assist.AdAdapter;
import com.melvabex.assist.LoadingActivity;
import com.melvabex.assist.NativeAdLoader;
import com.melvabex.assist.R;
import com.melvabex.assist.ad.view.WaveredImageView;
import com.melvabex.assist.ui.cp.CpFragment;
import com.melvabex.assist.ui.widget.CanDisScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

public class MainTabActivity extends LoadingActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener,CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener, Observer {


    /**
     * Buttons rb_video, rb_assist and rb_cp map to pager pages 0, 1 and 2 in both directions.
     */
    private RadioGroup                                   tabGroup;

    public  CanDisScrollViewPager                       pager;

    /**
     * Filled once by initFragments before the adapter is set; list order is the page index that
     * getCount and getItem read.
     */
    private List<Fragment>                               fragments = new ArrayList<>();

    private HomeFragment                                 homeFragment;

    private AssistFragment                               assistFragment;

    private CpFragment                                   cpFragment;

    /**
     * Time in milliseconds of the last call isRecentClick accepted; it starts at 0, so the first
     * call is always accepted.
     */
    private long                                         lastClickTime;

    /**
     * The dialog and the views below are created on the first back press and stay null until then,
     * which is why showAds checks adRecycler.
     */
    private Dialog                                       adDialog;

    private RelativeLayout                               adLayout;

    private RecyclerView                                 adRecycler;

    private RelativeLayout                               emptyLayout;

    private TextView                                     sureView;

    private TextView                                     cancelView;

    private ImageView                                    freeView;

    private AdAdapter                                    adAdapter;

    /**
     * Filled only by a load of at least three ads; while it stays empty, every back press starts a
     * new load instead of just showing the dialog.
     */
    private List<AdItem>                                 adItems = new ArrayList<>();


    /**
     * The order of adds fixes the page positions (home 0, assist 1, cp 2), which the switches in
     * onCheckedChanged and onPageSelected rely on.
     */
    private void initFragments() {
        homeFragment = new HomeFragment();
        fragments.add(homeFragment);
        assistFragment = AssistFragment.newInstance(null);
        fragments.add(assistFragment);
        cpFragment =  CpFragment.newInstance(null);
        fragments.add(cpFragment);
    }



    /**
     * Serves the prebuilt fragments from the shared list, so the pager shows the same instances
     * the activity keeps in its fields.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }
    }

    /**
     * The hash code of this field is used as the loader id, so every restartLoader call targets
     * the same loader.
     */
    private final LoaderManager.LoaderCallbacks<List<NativeAdLoader.AdWrapper>> adLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<List<NativeAdLoader.AdWrapper>>() {

                @Override
                public Loader<List<NativeAdLoader.AdWrapper>> onCreateLoader(int id, Bundle args) {
                    return new NativeAdLoader(MainTabActivity.this, args);
                }

                @Override
                public void onLoadFinished(Loader<List<NativeAdLoader.AdWrapper>> loader, List<NativeAdLoader.AdWrapper> data) {
                    onAdsLoaded(loader, data);
                }

                @Override
                public void onLoaderReset(Loader<List<NativeAdLoader.AdWrapper>> loader) {

                }

                // A finishing activity, a null result or fewer than three ads drops the result,
                // leaving adItems empty so the next back press loads again.
                public void onAdsLoaded(Loader<List<NativeAdLoader.AdWrapper>> loader, List<NativeAdLoader.AdWrapper> data) {
                    if (isFinishing() || data== null || data.size() < 3) {
                        return;
                    }

                    // The ad at data position i gets index[i] as its third AdItem argument: data 0
                    // gets 1, data 1 gets 2, data 2 gets 0; any ads past the third are ignored.
                    Integer[] index = {1, 2, 0};


                    List<AdItem> list = new ArrayList<>();
                    for (int i = 0; i < 3; i++) {
                        list.add(new AdItem(1, data.get(i), index[i]));
                    }
                    adItems.addAll(list);
                    showAds();

                }

            };

    /**
     * Does nothing before the dialog exists or while there are no items; otherwise it swaps the
     * empty placeholder for the ad layout.
     */
    private void showAds() {

        if (adRecycler == null || adItems.size() == 0) {
            return;
        }
        emptyLayout.setVisibility(View.GONE);
        adLayout.setVisibility(View.VISIBLE);

        if (adAdapter == null) {
            // nextInt(300) yields 0 to 299, so the duration falls between 300 and 599 ms.
            int durationMs = new Random().nextInt(300) + 300;
             adAdapter = new AdAdapter(adItems,
                     getApplicationContext(),
                     durationMs,
                     adRecycler,
                     100, 14);
            adRecycler.setVisibility(View.VISIBLE);
            adRecycler.setAdapter(adAdapter);
        } else {
            // On later shows the existing adapter gets a freshly rolled duration and a new refresh
            // schedule instead of being rebuilt.
            adAdapter.durationMs = new Random().nextInt(300) + 300;
            adAdapter.scheduleRefresh();

        }

        adAdapter.notifyDataSetChanged();


    }

    /**
     * Asks for three ads; restartLoader discards any earlier result for the same id, so each call
     * starts a new load.
     */
    private void loadAds() {


        Bundle args = new Bundle();
        args.putInt("ad_source", 2);
        args.putInt("ad_count", 3);
        args.putInt("ad_position", 1);

        getSupportLoaderManager().restartLoader(adLoaderCallbacks.hashCode(), args, adLoaderCallbacks);

    }



    /**
     * Returns true if called again within one second of the last accepted call.
     */
    public boolean isRecentClick() {

        // The time is only stored when a call is accepted, so rejected presses don't extend the
        // window: presses at 0, 600 and 1100 ms are accepted, rejected and accepted.
        long current = System.currentTimeMillis();
        boolean recentlyClicked;
        if (current - lastClickTime < 1000) {
            recentlyClicked = true;
        } else {
            lastClickTime = current;
            recentlyClicked = false;
        }
        return recentlyClicked;
    }

    @Override
    public void onBackPressed() {
        // A second press within one second is ignored; super is never called, so back never closes
        // the activity directly, only tv_sure in the dialog does.
        if (isRecentClick()) {
            return;
        }
        if (adDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.main_ad_dialog_layout, null);
            adDialog = new Dialog(this, R.style.dialog);
            adDialog.setContentView(dialogView);
            freeView = (ImageView) dialogView.findViewById(R.id.iv_ad_free);
            freeView.setOnClickListener(this);
            WaveredImageView lampView = (WaveredImageView) dialogView.findViewById(R.id.iv_lamp);
            adRecycler = (RecyclerView) dialogView.findViewById(R.id.rv_ad);
            // A three-column vertical grid gives one row for the three ads.
            adRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false));
            adRecycler.setHasFixedSize(true);
            adRecycler.setItemAnimator(new DefaultItemAnimator());

            adLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_ad_layout);

            emptyLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_empty);
            sureView = (TextView) dialogView.findViewById(R.id.tv_sure);
            cancelView = (TextView) dialogView.findViewById(R.id.tv_cancel);
            cancelView.setOnClickListener(this);
            sureView.setOnClickListener(this);

        }
        // The dialog appears before ads are ready; the empty layout stays visible until showAds
        // hides it.
        adDialog.show();


        // Loads when nothing is cached, including after an earlier short or failed load; otherwise
        // it redisplays the cached items.
        if (adItems.size() == 0) {
            loadAds();
        } else {
            showAds();
        }
    }

    @Override
    public void update(Observable o, Object arg) {

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

        // Ids other than the three tab buttons leave the page unchanged.
        switch (checkedId) {
            case R.id.rb_video:
                pager.setCurrentItem(0);

                break;
            case R.id.rb_assist:
                pager.setCurrentItem(1);
                break;

            case R.id.rb_cp:
                pager.setCurrentItem(2);

                break;
        }

    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Checking the button fires onCheckedChanged, which sets the pager to the page it is
        // already on.
        switch (position) {
            case 0:
                tabGroup.check(R.id.rb_video);
                break;
            case 1:
                tabGroup.check(R.id.rb_assist);
                break;
            case 2:
                tabGroup.check(R.id.rb_cp);
                break;

        }

    }

    /**
     * The call permission is asked through this activity (request code 1001), so its answer is
     * handed on to the assist tab that asked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every request code is forwarded, not just 1001; assistFragment is set in onCreate,
        // before any permission result can arrive.
        assistFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }



    @Override
    public void onClick(View v) {
        // Only the two dialog buttons have cases; tv_sure dismisses the dialog and then finishes
        // the activity.
        if (v != null) {
            switch (v.getId()) {
                case R.id.tv_sure:
                    adDialog.dismiss();
                    finish();
                    break;

                case R.id.tv_cancel:
                    adDialog.dismiss();
                    break;
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintab_layout);
        initFragments();

        tabGroup = (RadioGroup) findViewById(R.id.navigation_container);
        tabGroup.setOnCheckedChangeListener(this);
        pager = (CanDisScrollViewPager) findViewById(R.id.viewPager);
        // An offscreen limit equal to the page count keeps all three fragments alive; with paging
        // disabled, only the tab buttons change pages.
        pager.setOffscreenPageLimit(fragments.size());
        pager.setPagingEnabled(false);

        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        pager.setOnPageChangeListener(this);
        pager.setCurrentItem(0);

    }


}
