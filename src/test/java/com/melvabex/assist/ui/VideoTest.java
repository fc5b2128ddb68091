/*
 * Tests the home page's video list, the VideoFragment whose video_type is 1, against the server's
 * four-item first page. It covers pull to refresh, paging to six items, the error view and its
 * retry, likes, playback with caching and play counts, a clip that fails to cache, and the lottery
 * header. setUp waits for HomeFragment's two child pages and for the adapter to hold four rows.
 * The refresh and scroll listeners are read by reflection through the framework field names
 * mListener and mOnScrollListener, so tests fire them without gestures.
 */
package com.melvabex.assist.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.melvabex.assist.R;
import com.melvabex.assist.ServerRule;
import com.melvabex.assist.VideoItem;
import com.melvabex.assist.ui.webview.AccountWebviewActivity;
import com.melvabex.library.video.view.YYVideoPlayerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    MainTabActivity activity;
    VideoFragment fragment;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ServerRule.waitFor(() -> home.getChildFragmentManager().getFragments().size() == 2);
        for (android.support.v4.app.Fragment page : home.getChildFragmentManager().getFragments()) {
            // The order of the child fragments is not relied on; the page is picked by its
            // video_type argument.
            if (page.getArguments().getInt("video_type") == 1) fragment = (VideoFragment) page;
        }
        ServerRule.waitFor(() -> fragment.adapter != null && fragment.adapter.getCount() == 4);
    }

    VideoItem row(int position) {
        return fragment.adapter.getItem(position);
    }

    @Test
    public void listLoadsRefreshesAndPages() {
        assertEquals("打野入门：开局路线", row(0).getTitle());
        // page holds the next page to request: 1 after the first load, 2 after one more.
        assertEquals(1, fragment.page);

        // pull to refresh reloads page 0 with the server's current counts
        serverRule.server.video(1).addProperty("likeNum", 99);
        // Calling the registered OnRefreshListener runs the fragment's refresh without a swipe.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(fragment.swipeRefreshLayout, "mListener");
        refresh.onRefresh();
        ServerRule.waitFor(() -> row(0).getLikeNum() == 99);
        // A refresh replaces the rows instead of appending to them, so there are still four.
        assertEquals(4, fragment.adapter.getCount());

        // scrolling to the end loads the next page
        scrollToTheEnd();
        // The next page adds two rows: 4 plus 2 gives 6.
        ServerRule.waitFor(() -> fragment.adapter.getCount() == 6);
        assertEquals(2, fragment.page);
        assertEquals("团战先手与后手", row(5).getTitle());
    }

    void scrollToTheEnd() {
        ListView list = fragment.videoListView;
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // Selecting the last row and idling lays the list out, so the first and last visible
        // positions are real.
        list.setSelection(list.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // onScroll is told that the end is visible, with totalItemCount equal to the last visible
        // position plus one. The idle state change then starts the next-page load.
        scroll.onScroll(list, list.getFirstVisiblePosition(), 1, list.getLastVisiblePosition() + 1);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void noServerShowsTheErrorViewWhoseRetryReloads() {
        serverRule.server.stop();
        // A refresh with the server stopped fails and shows the error view, whose retry button id
        // comes from ResourceIds.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(fragment.swipeRefreshLayout, "mListener").onRefresh();
        ServerRule.waitFor(() -> fragment.getView().findViewById(com.melvabex.assist.ResourceIds.ViewIds.button_retry) != null);
        TextView retry = fragment.getView().findViewById(com.melvabex.assist.ResourceIds.ViewIds.button_retry);
        assertEquals(activity.getString(R.string.progressActivityErrorButton), retry.getText().toString());

        serverRule.restart();
        retry.performClick();
        ServerRule.waitFor(() -> fragment.progressRelativeLayout.isContent());
        assertEquals(4, fragment.adapter.getCount());

        // a next page that fails ends its load, and the retry starts again from page 0
        serverRule.server.stop();
        scrollToTheEnd();
        // A failed next page also switches to the error view, clears loadingMore and removes the
        // loading footer.
        ServerRule.waitFor(() -> !fragment.progressRelativeLayout.isContent());
        assertFalse(fragment.loadingMore);
        assertEquals(0, fragment.videoListView.getFooterViewsCount());
        serverRule.restart();
        // The retry after a failed next page reloads from page 0, so the list goes back to four
        // rows and page goes back to 1.
        ServerRule.click(fragment.getView().findViewById(com.melvabex.assist.ResourceIds.ViewIds.button_retry));
        ServerRule.waitFor(() -> fragment.progressRelativeLayout.isContent());
        assertEquals(4, fragment.adapter.getCount());
        assertEquals("打野入门：开局路线", row(0).getTitle());
        assertEquals(1, fragment.page);
    }

    @Test
    public void likeRaisesTheCountOnceAndTellsTheServer() {
        ListView list = fragment.videoListView;
        CheckBox thumb = list.getChildAt(1).findViewById(R.id.thumb_up);
        thumb.performClick();
        // The second child is the first video row. Its like count goes from 12 to 13 locally at
        // once, and the checkbox is disabled.
        assertEquals("13", thumb.getText().toString());
        assertTrue(!thumb.isEnabled());
        ServerRule.waitFor(() -> serverRule.server.video(1).get("likeNum").getAsInt() == 13);
        // Action 1 in the play_or_like report marks a like; plays are sent with action 0, as
        // below.
        assertEquals(1, serverRule.server.received("/hka/video/play_or_like").get(0).get("action").getAsInt());
    }

    @Test
    public void playCachesThenPlaysAndCountsAPlayAndAnotherTapReplacesIt() {
        ListView list = fragment.videoListView;
        final YYVideoPlayerView first = list.getChildAt(1).findViewById(R.id.video_player);
        final YYVideoPlayerView player = list.getChildAt(2).findViewById(R.id.video_player);
        final TextView browse = list.getChildAt(2).findViewById(R.id.browse);
        first.findViewById(fm.jiecao.jcvideoplayer_lib.R.id.start).performClick();
        assertEquals(YYVideoPlayerView.CURRENT_STATE_PREPARING, first.currentState);
        // a second video tapped before the first is cached: the first returns to idle
        player.findViewById(fm.jiecao.jcvideoplayer_lib.R.id.start).performClick();
        assertEquals(YYVideoPlayerView.CURRENT_STATE_NORMAL, first.currentState);
        // Row 2's play count goes from 210 to 211 on the server, and the browse label shows the
        // new count.
        ServerRule.waitFor(() -> serverRule.server.video(2).get("playNum").getAsInt() == 211);
        assertEquals(String.format(activity.getString(R.string.main_home_video_browse), 211), browse.getText().toString());
        // The player gets a file: URL pointing at the cached clip on disk.
        assertTrue(player.url.startsWith("file:"));
        assertTrue(new File(android.net.Uri.parse(player.url).getPath()).isFile());
        assertEquals(0, serverRule.server.received("/hka/video/play_or_like").get(0).get("action").getAsInt());
        // Only one report is sent: the first video, replaced before it was cached, never counts a
        // play, so row 0 keeps 340.
        assertEquals(1, serverRule.server.received("/hka/video/play_or_like").size());
        assertEquals(340, row(0).getPlayNum());
        assertEquals(YYVideoPlayerView.CURRENT_STATE_NORMAL, first.currentState);
    }

    @Test
    public void aFailedCacheReturnsThePlayerToIdle() {
        // the server doesn't hold this video's clip
        serverRule.server.video(2).addProperty("url", "missing.mp4");
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(fragment.swipeRefreshLayout, "mListener").onRefresh();
        // The refresh brings the new URL into row 1, which is the list's child 2 because of the
        // header.
        ServerRule.waitFor(() -> row(1).getUrl().endsWith("/media/missing.mp4"));
        final YYVideoPlayerView player = fragment.videoListView.getChildAt(2).findViewById(R.id.video_player);
        player.findViewById(fm.jiecao.jcvideoplayer_lib.R.id.start).performClick();
        assertEquals(YYVideoPlayerView.CURRENT_STATE_PREPARING, player.currentState);
        // When caching fails the player drops back to idle, the count stays at 210 and no report
        // is sent.
        ServerRule.waitFor(() -> player.currentState == YYVideoPlayerView.CURRENT_STATE_NORMAL);
        assertEquals(210, row(1).getPlayNum());
        assertTrue(serverRule.server.received("/hka/video/play_or_like").isEmpty());
    }

    @Test
    public void lotteryHeaderOpensTheLotteryPage() {
        // The header's click needs the server config to be loaded first.
        ServerRule.waitFor(() -> fragment.config != null);
        fragment.videoListView.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(AccountWebviewActivity.class.getName(), intent.getComponent().getClassName());
        // The lottery URL carries the data manager's id as its imei parameter.
        String imei = ((com.melvabex.assist.AssistApplication) activity.getApplication()).getDataManager().getId();
        assertEquals("http://127.0.0.1:8090/lottery.html?imei=" + imei, intent.getStringExtra("url"));
        assertEquals("http://127.0.0.1:8090/share.html", intent.getStringExtra("shareUrl"));
    }
}
