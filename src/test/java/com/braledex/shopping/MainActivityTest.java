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
        assertTrue(shown(activity, R.id.gridView));

        click(activity, R.id.tab_activities);
        assertTrue(shown(activity, R.id.grid));
        assertFalse(shown(activity, R.id.gridView));

        click(activity, R.id.tab_news);
        assertTrue(shown(activity, R.id.viewPager));
        assertFalse(shown(activity, R.id.grid));

        click(activity, R.id.tab_me);
        assertTrue(shown(activity, R.id.version));
        assertFalse(shown(activity, R.id.viewPager));

        click(activity, R.id.tab_vouchers);
        assertTrue(shown(activity, R.id.gridView));
        assertFalse(shown(activity, R.id.version));
    }

    @Test
    public void weChatCallbackStarts() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertFalse(activity.isFinishing());
    }
}
