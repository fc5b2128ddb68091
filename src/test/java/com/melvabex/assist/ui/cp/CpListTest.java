/*
 * Drives the CP tab of the main screen under Robolectric against the local test server. It covers
 * paging, pull-to-refresh, the empty and error states, the level and platform filter popup, and
 * the card dialog for copying a nickname or reporting a card. Before each test, seed() stores 25
 * cards. open() then starts the activity and switches to the tab, and the helpers read the
 * fragment's private list, grid and popup by reflection so assertions see live state. Server
 * answers arrive asynchronously, so each step waits through ServerRule.waitFor for the state it
 * needs before asserting.
 */
package com.melvabex.assist.ui.cp;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvabex.assist.CpInfo;
import com.melvabex.assist.R;
import com.melvabex.assist.ResourceIds;
import com.melvabex.assist.ServerRule;
import com.melvabex.assist.ui.MainTabActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CpListTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Both are set by open(), so every test that touches them calls open() first; otherwise they
     * stay null.
     */
    MainTabActivity activity;
    CpFragment fragment;

    void open() {
        activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ServerRule.click(activity.findViewById(R.id.rb_cp));
        // Once the tab has been selected, the CP fragment is the third one the manager holds, and
        // the cast fails if that order changes.
        fragment = (CpFragment) activity.getSupportFragmentManager().getFragments().get(2);
    }

    List<CpInfo> cards() {
        // Returns the fragment's own list object rather than a copy, so a waitFor condition on it
        // sees each page as it lands.
        return ReflectionHelpers.getField(fragment, "cpList");
    }

    RecyclerView grid() {
        return fragment.getView().findViewById(R.id.rv_check_plugin);
    }

    @Before
    public void seed() {
        for (int i = 1; i <= 25; i++) {
            serverRule.seedCp("device-" + i, "玩家" + i, i % 2 + 1, 1, i % 2 + 1, i % 7 + 1);
        }
    }

    @Test
    public void listRefreshesAndLoadsTheNextPage() {
        open();
        // A page holds 20 cards, so the first load shows 20 of the 25 seeded ones.
        ServerRule.waitFor(() -> cards().size() == 20);
        assertEquals(2, ((StaggeredGridLayoutManager) grid().getLayoutManager()).getSpanCount());
        // The newest card comes first, and card 25 was seeded last.
        assertEquals("玩家25", cards().get(0).getNickName());
        assertEquals(20, grid().getAdapter().getItemCount());

        serverRule.seedCp("device-26", "新来的", 1, 1, 1, 1);
        // Calls the listener the SwipeRefreshLayout holds, as a pull gesture would, without
        // simulating any touch.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(fragment.refreshLayout, "mListener").onRefresh();
        ServerRule.waitFor(() -> "新来的".equals(cards().get(0).getNickName()));
        // A refresh loads the first page again in place of the list rather than adding to it, so
        // the count stays at 20 with card 26 on top.
        assertEquals(20, cards().size());

        RecyclerView grid = grid();
        grid.scrollToPosition(19);
        // An already-true condition only lets queued work, such as the scroll layout, run before
        // the listener is read.
        ServerRule.waitFor(() -> true);
        // The grid's private scroll listener is driven by hand: a 40-pixel downward scroll
        // followed by the idle state is what asks for the next page.
        RecyclerView.OnScrollListener scroll = ReflectionHelpers.getField(grid, "mScrollListener");
        scroll.onScrolled(grid, 0, 40);
        scroll.onScrollStateChanged(grid, RecyclerView.SCROLL_STATE_IDLE);
        // the bottom reached again before the page is in asks for nothing more
        scroll.onScrollStateChanged(grid, RecyclerView.SCROLL_STATE_IDLE);
        ServerRule.waitFor(() -> cards().size() == 26);
        // Once 26 cards are in, a further 300 ms pause gives any duplicate page request time to
        // land, and the count must still be 26.
        ServerRule.waitFor(() -> { Thread.sleep(300); return true; });
        assertEquals(26, cards().size());
        // The requests so far are the first load, the refresh and the next page, so the third
        // recorded one carries the page number.
        JsonObject next = serverRule.server.received("/hka/cp/get_list").get(2).getAsJsonObject("query");
        assertEquals("2", next.get("pageName").getAsString());
        // The second page holds the remaining 26 - 20 = 6 cards, ending with the oldest, card 1.
        assertEquals("玩家1", cards().get(25).getNickName());
    }

    @Test
    public void anEmptyAnswerShowsTheEmptyViewAndNoServerTheErrorView() {
        // Stopping and restarting the server drops the cards seed() stored, and the test relies on
        // the first answer being empty.
        serverRule.server.stop();
        serverRule.restart();
        open();
        ServerRule.waitFor(() -> fragment.getView().findViewById(ResourceIds.ViewIds.relative_layout_empty) != null);
        // The header stays visible while the empty view shows.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.ll_header).getVisibility());

        serverRule.server.stop();
        // With the server down the refresh fails, and the error view with its retry button takes
        // the empty view's place.
        fragment.onRefresh();
        ServerRule.waitFor(() -> fragment.getView().findViewById(ResourceIds.ViewIds.button_retry) != null);
        serverRule.restart();
        serverRule.seedCp("device-1", "玩家1", 1, 1, 1, 1);
        // Retry starts a fresh load, which now gets the one card seeded after the restart.
        ServerRule.click(fragment.getView().findViewById(ResourceIds.ViewIds.button_retry));
        ServerRule.waitFor(() -> cards().size() == 1);
        // The progress layout is back in its content state, so the grid shows instead of the error
        // view.
        assertTrue(fragment.progressRelativeLayout.isContent());
    }

    /**
     * Opens the filter popup through its button and returns the fragment's own PopupWindow,
     * failing at once if it isn't showing.
     */
    PopupWindow openFilter() {
        ServerRule.click(fragment.getView().findViewById(R.id.iv_option));
        PopupWindow popup = ReflectionHelpers.getField(fragment, "popupWindow");
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void filterRulesAndConfirm() {
        open();
        ServerRule.waitFor(() -> cards().size() == 20);
        PopupWindow popup = openFilter();
        View view = popup.getContentView();
        CompoundButton all = view.findViewById(R.id.tv_level_all);
        CompoundButton gold = view.findViewById(R.id.tv_level_gold);
        CompoundButton king = view.findViewById(R.id.tv_level_king);
        // All levels is the default. Checking any single level clears it, and checking all levels
        // again clears the single level.
        assertTrue(all.isChecked());
        gold.setChecked(true);
        assertFalse(all.isChecked());
        all.setChecked(true);
        assertFalse(gold.isChecked());

        all.setChecked(false);
        ServerRule.click(view.findViewById(R.id.tv_sure_selected));
        // With no level checked at all, confirming is refused with a toast.
        assertEquals("请选择一个段位", ShadowToast.getTextOfLatestToast());

        ((android.widget.RadioGroup) view.findViewById(R.id.tv_plat_all).getParent()).clearCheck();
        // Clear resets both groups to their all choices, even the platform group that was left
        // with nothing checked.
        ServerRule.click(view.findViewById(R.id.tv_clear_selected));
        assertTrue(all.isChecked());
        assertTrue(((CompoundButton) view.findViewById(R.id.tv_plat_all)).isChecked());

        ((CompoundButton) view.findViewById(R.id.tv_plat_qq)).setChecked(true);
        king.setChecked(true);
        ServerRule.click(view.findViewById(R.id.tv_sure_selected));
        // Confirming closes the popup and reloads the list with the filter applied.
        ServerRule.waitFor(() -> !popup.isShowing());
        // QQ is platform 2 (odd players), king is level 7 (players 6, 13 and 20; 13 is odd)
        assertEquals(1, cards().size());
        assertEquals("玩家13", cards().get(0).getNickName());
    }

    @Test
    public void cardTapCopiesOrReports() {
        open();
        ServerRule.waitFor(() -> cards().size() == 20);
        RecyclerView grid = grid();
        // Tapping the first card opens its dialog, filled from that card.
        grid.getLayoutManager().findViewByPosition(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("玩家25", ((TextView) dialog.findViewById(R.id.tv_nickname)).getText().toString());

        ServerRule.click(dialog.findViewById(R.id.tv_copy_nickname));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the nickname on the system clipboard and confirms with a toast.
        assertEquals("玩家25", clipboard.getText().toString());
        assertEquals(activity.getString(R.string.str_cp_toast_copy_nickname), ShadowToast.getTextOfLatestToast());

        int cpId = cards().get(0).getId();
        // The card dialog is reused across taps, so the earlier dialog reference still reaches the
        // report button.
        grid.getLayoutManager().findViewByPosition(0).performClick();
        ServerRule.click(dialog.findViewById(R.id.tv_report));
        Dialog reasons = ShadowDialog.getLatestDialog();
        TextView reason1 = reasons.findViewById(R.id.tv_reason_1);
        ServerRule.click(reason1);
        // The report reaches the server first, and its success toast follows once the answer comes
        // back.
        ServerRule.waitFor(() -> serverRule.server.reports().size() == 1);
        ServerRule.waitFor(() -> activity.getString(R.string.stc_cp_toast_report_successful).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(cpId, serverRule.server.reports().get(0).get("toCpId").getAsInt());
        // The card is named by its id, and the reason sent is the text of the tapped reason.
        assertEquals(reason1.getText().toString(), serverRule.server.reports().get(0).get("reason").getAsString());

        // The other-reason choice opens a dialog for free text.
        ServerRule.click(reasons.findViewById(R.id.tv_reason_other));
        Dialog write = ShadowDialog.getLatestDialog();
        EditText text = write.findViewById(R.id.et_write_reason);
        text.setText("  ");
        ServerRule.click(write.findViewById(R.id.tv_sure));
        // A reason made only of spaces counts as empty and is not sent.
        assertEquals("请输入原因", ShadowToast.getTextOfLatestToast());
        text.setText("头像不是本人");
        ServerRule.click(write.findViewById(R.id.tv_sure));
        ServerRule.waitFor(() -> serverRule.server.reports().size() == 2);
        assertEquals("头像不是本人", serverRule.server.reports().get(1).get("reason").getAsString());

        // a report answered after the tab is gone is let go, and the app doesn't crash
        final Throwable[] crash = {null};
        // The current handler is saved so it can be put back after the check.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // Any exception that would escape on this thread is captured instead of ending the run, so
        // the test can assert on it.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        grid.getLayoutManager().findViewByPosition(0).performClick();
        ServerRule.click(dialog.findViewById(R.id.tv_report));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_reason_2).performClick();
        // The fragment is removed at once, before the report answer can arrive.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        ServerRule.waitFor(() -> serverRule.server.reports().size() == 3);
        // After the server has logged the report, a 300 ms pause lets the late answer be handled.
        ServerRule.waitFor(() -> { Thread.sleep(300); return true; });
        Thread.currentThread().setUncaughtExceptionHandler(handler);
        assertNull(crash[0]);
    }
}
