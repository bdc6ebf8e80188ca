/*
 * Checks that the tab bar swaps screens and that the callback activity starts without finishing.
 * The first test walks all four tabs from the starting one. For each, the new screen's view must
 * be shown and the previous screen's view hidden.
 */
package com.braledex.shopping;

import static com.braledex.shopping.TestSupport.click;
import static com.braledex.shopping.TestSupport.shown;
import static com.braledex.shopping.TestSupport.startMain;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braledex.shopping.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void opensOnCouponsAndEachTabShowsItsScreen() throws Exception {
        MainActivity activity = startMain();
        // The coupons screen is up without any click, from the initial check in onCreate.
        assertTrue(shown(activity, R.id.gridView));
        // each tab, the view of its screen, and the view of the screen before it
        int[][] steps = {
                {R.id.tab_activities, R.id.grid, R.id.gridView},
                {R.id.tab_news, R.id.viewPager, R.id.grid},
                {R.id.tab_me, R.id.version, R.id.viewPager},
                {R.id.tab_vouchers, R.id.gridView, R.id.version}};
        for (int[] step : steps) {
            click(activity, step[0]);
            assertTrue(shown(activity, step[1]));
            // A hidden fragment's view reports not shown, so this proves the old screen was hidden
            // rather than left underneath.
            assertFalse(shown(activity, step[2]));
        }
    }

    @Test
    public void weChatCallbackStarts() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertFalse(activity.isFinishing());
    }
}
