/*
 * Drives the splash screen under Robolectric against the server that ServerRule sets up. The first
 * test checks the nine-cell ad grid, the ad click that NativeAdService records, and the jump to
 * MainTabActivity. The second test feeds the activity's loader callback only six ads and checks
 * that the jump link still shows. Both tests read private members (adLoaderCallbacks, handler,
 * selectedPosition), so renaming any of these breaks them.
 */
package com.melvabex.assist;

import android.content.Intent;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvabex.ads.NativeAdService;
import com.melvabex.assist.ui.MainTabActivity;
import com.melvabex.assist.ui.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void splashShowsTheAdGridAndJumpsToTheMainScreen() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        final SplashActivity activity = controller.get();
        // The grid's adapter is only set after an asynchronous load, so the test waits for both
        // the view and its adapter before it reads the item count.
        ServerRule.waitFor(() -> activity.findViewById(R.id.rv_ad_layout) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_ad_layout)).getAdapter() != null);
        RecyclerView grid = activity.findViewById(R.id.rv_ad_layout);
        assertEquals(9, grid.getAdapter().getItemCount());
        final AdAdapter adapter = (AdAdapter) grid.getAdapter();
        // Once the adapter's handler has no messages of what 0 queued, selectedPosition is final.
        // It must be a real cell and never index 4, the centre of the nine.
        ServerRule.waitFor(() -> !adapter.handler.hasMessages(0));
        assertTrue(adapter.selectedPosition >= 0 && adapter.selectedPosition != 4);

        // Comparing the size before and after the click keeps the check independent of how many
        // clicks clicked() already holds.
        int before = NativeAdService.clicked().size();
        activity.findViewById(R.id.iv_receive).performClick();
        assertEquals(before + 1, NativeAdService.clicked().size());

        View jump = activity.findViewById(R.id.tv_jump);
        assertEquals(View.VISIBLE, jump.getVisibility());
        jump.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        // The jump starts MainTabActivity and also finishes the splash.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tooFewAdsForTheGridLeaveTheJump() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        List<NativeAdLoader.AdWrapper> six = new ArrayList<>();
        // The ads from NativeAdService.load are wrapped in AdWrapper, the type the loader callback
        // receives. Six ads are fewer than the grid's nine cells.
        for (NativeAdService.NativeAd ad : NativeAdService.load(2, 6, 1)) six.add(new NativeAdLoader.AdWrapper(ad));
        LoaderManager.LoaderCallbacks<List<NativeAdLoader.AdWrapper>> loaded = ReflectionHelpers.getField(activity, "adLoaderCallbacks");
        // The callback is called directly with a null loader, so only this short list decides what
        // the activity shows.
        loaded.onLoadFinished(null, six);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_jump).getVisibility());
    }
}
