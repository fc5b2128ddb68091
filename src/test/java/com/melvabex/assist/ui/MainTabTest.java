/*
 * Covers MainTabActivity's tab bar and its exit flow. The radio buttons set the pager's current
 * item (0 video, 1 assist, 2 cp), and the checked tab's background takes a different colour.
 * Re-creating the home fragment's view must rebuild its two inner pages. Back opens an exit dialog
 * with three ads: cancelling closes it, a second back within one second is ignored, and confirming
 * finishes the activity.
 */
package com.melvabex.assist.ui;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvabex.assist.R;
import com.melvabex.assist.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainTabTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void radioButtonsSwitchThePages() {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        activity.findViewById(R.id.rb_assist).performClick();
        assertEquals(1, activity.pager.getCurrentItem());
        activity.findViewById(R.id.rb_cp).performClick();
        assertEquals(2, activity.pager.getCurrentItem());
        // the current tab shows as such
        assertEquals(0xff00b7f5, tabColour(activity.findViewById(R.id.rb_cp)));
        assertEquals(0xffe0e0e0, tabColour(activity.findViewById(R.id.rb_video)));
        activity.findViewById(R.id.rb_video).performClick();
        assertEquals(0, activity.pager.getCurrentItem());

        // the video tab's view made again keeps its two pages
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Detaching and then attaching destroys the fragment's view and builds it again on the
        // same instance, which checks that its pager adapter is set up again.
        activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        assertEquals(2, home.viewPager.getAdapter().getCount());
    }

    static int tabColour(View tab) {
        // getCurrent() returns the drawable in use for the view's current state, and the cast
        // requires it to be a GradientDrawable.
        return ((GradientDrawable) tab.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void backOpensTheExitDialogWithThreeAds() throws InterruptedException {
        final MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        activity.onBackPressed();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's ads load asynchronously, so the count is read only after the adapter is
        // set.
        ServerRule.waitFor(() -> ((RecyclerView) dialog.findViewById(R.id.rv_ad)).getAdapter() != null);
        assertEquals(3, ((RecyclerView) dialog.findViewById(R.id.rv_ad)).getAdapter().getItemCount());
        // With ads present, the empty view stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_empty).getVisibility());

        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        Thread.sleep(1100); // a second back within one second is ignored
        activity.onBackPressed();
        assertTrue(dialog.isShowing());
        // Confirming finishes the activity.
        dialog.findViewById(R.id.tv_sure).performClick();
        assertTrue(activity.isFinishing());
    }
}
