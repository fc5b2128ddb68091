/*
 * Checks that app start and page views reach both the TrackerClientExt held in Analytics and
 * TCAgent. Each check reads the most recent entries after Robolectric brings up the application
 * and the activities.
 */
package com.melvabex.assist;

import android.support.v4.view.ViewPager;

import com.melvabex.assist.ui.HomeFragment;
import com.melvabex.assist.ui.MainTabActivity;
import com.melvabex.assist.ui.setting.AboutActivity;
import com.melvabex.tracker.ext.TrackerClientExt;
import com.tendcloud.tenddata.TCAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void appStartAndPageViewsReachBothServices() throws Exception {
        // Analytics keeps its tracker in a private static field, so reflection reads it. The start
        // action is already there because the application was created before the test ran.
        TrackerClientExt tracker = ReflectionHelpers.getStaticField(Analytics.class, "tracker");
        assertTrue(tracker.actions.contains("action_app_box_start"));
        assertEquals("official", tracker.userProperties.getString("[yyhd]channel"));
        TCAgent.Event start = TCAgent.EVENTS.get(TCAgent.EVENTS.size() - 1);
        assertEquals("action_app_box_start", start.id);
        assertEquals("com.melvabex.assist", start.params.get("param_processname"));

        // setup() runs the activity through resume, which is what records the page-show action.
        Robolectric.buildActivity(AboutActivity.class).setup();
        int last = tracker.actions.size() - 1;
        assertEquals("action_page_show_resume", tracker.actions.get(last));
        assertEquals("AboutActivity", tracker.events.get(last).getString("param_current_page"));
        TCAgent.Event page = TCAgent.EVENTS.get(TCAgent.EVENTS.size() - 1);
        assertEquals("AboutActivity", page.params.get("param_current_page"));

        // swiping to the video tab's second page counts that page alone, not the one left
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The home screen is taken to be the first fragment that the main activity attached.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        int views = tracker.actions.size();
        // The action count is taken before the swipe, so exactly one new action must follow it.
        ReflectionHelpers.<ViewPager>getField(home, "viewPager").setCurrentItem(1);
        assertEquals(views + 1, tracker.actions.size());
    }
}
