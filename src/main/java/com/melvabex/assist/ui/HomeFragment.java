/*
 * Hosts two tabs, each a VideoFragment, in a ViewPager linked to a PagerSlidingTabStrip, plus a
 * settings button that opens SettingActivity. onCreateView binds the views, refills the titles and
 * then builds the pager, whose page count and tab labels both come from titles.
 */
package com.melvabex.assist.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.astuetz.PagerSlidingTabStrip;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;
import com.melvabex.assist.BaseFragment;
import com.melvabex.assist.R;
import com.melvabex.assist.ui.setting.SettingActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
  @BindView(R.id.pager_sliding_tab_strip) PagerSlidingTabStrip pagerSlidingTabStrip;

  @BindView(R.id.progress_activity_layout) ProgressRelativeLayout progressRelativeLayout;

  @BindView(R.id.view_pager) ViewPager viewPager;

  List<String> titles = new ArrayList<>(2);

  private void initTitles() {
    // The view can be made again for this same fragment, so the titles start over.
    titles.clear();
    titles.add("王者进阶");
    titles.add("农药趣闻");
  }

  private void setupPager(View contentView) {
    pagerSlidingTabStrip.setHorizontalFadingEdgeEnabled(false);
    pagerSlidingTabStrip.setTextColor(getResources().getColor(android.R.color.white));
    // A limit of 3 exceeds the two pages, so neither page is destroyed when swiping between them.
    viewPager.setOffscreenPageLimit(3);
    // The child fragment manager keeps the pages nested under this fragment.
    viewPager.setAdapter(new HomePagerAdapter(getChildFragmentManager()));
    pagerSlidingTabStrip.setViewPager(viewPager);
  }

  @Override
  public @Nullable
  View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.fragment_home, null);

    ButterKnife.bind(this, contentView);

    // Titles must be filled before setupPager, because the adapter's getCount and the tab strip
    // read them.
    initTitles();

    setupPager(contentView);

    return contentView;
  }

  class HomePagerAdapter extends FragmentPagerAdapter {

    public HomePagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      // getItem maps only positions 0 and 1, so titles and getItem must change together.
      return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
      Fragment fragment = null;

      // The arguments are swapped relative to position: position 0 passes 1 and position 1 passes
      // 0.
      switch (position) {
        case 0:
          // 王者进阶列表
          fragment = VideoFragment.newInstance(1);
          break;
        case 1:
          fragment = VideoFragment.newInstance(0);
          break;
      }

      return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titles.get(position);
    }
  }

  /**
   * 设置
   */
  @OnClick(R.id.iv_setting)
  void onSettingClick(){
    startActivity(new Intent(getActivity(), SettingActivity.class));
  }

}
