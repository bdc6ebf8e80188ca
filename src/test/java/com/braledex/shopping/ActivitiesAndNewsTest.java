/*
 * Robolectric tests for the activities tab and the news tab. The activities test taps a grid tile
 * and follows the captured intent into WebActivity. The news tests drive the picker popup and
 * check the code it stores under "sex" in the "userInfo" preferences. They also check which
 * channel titles and page URLs result. The last test checks the picker's window token after an
 * activity recreate.
 */
package com.braledex.shopping;

import static com.braledex.shopping.TestSupport.click;
import static com.braledex.shopping.TestSupport.idle;
import static com.braledex.shopping.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braledex.shopping.fragment.NewsFragment;
import com.braledex.shopping.stubs.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesAndNewsTest {
    @Test
    public void tappingATileOpensWebActivityOnItsUrl() throws Exception {
        MainActivity activity = startMain();
        click(activity, R.id.tab_activities);
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        // Ten tiles. Index 9 is the last one, and its title and URL are checked.
        assertEquals(10, grid.getAdapter().getCount());
        TextView title = (TextView) grid.getAdapter().getView(9, null, grid).findViewById(R.id.title);
        assertEquals("精选热门优惠券", title.getText().toString());

        // A null view is enough, since only the position and id reach the grid's item click
        // listener.
        grid.performItemClick(null, 9, 9);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://temai.m.taobao.com/index.htm?pid=YOUR_TAOKE_PID", intent.getStringExtra("data"));
        // A separate WebActivity is built from the captured intent to check that it loads the
        // extra.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // WebActivity makes the WebView its content view, so it is the only child of the content
        // frame.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(intent.getStringExtra("data"), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pickingBoyGivesTheBoyChannels() throws Exception {
        MainActivity activity = openNewsAndPick(R.id.boy);
        // This choice stores "1" and gives 10 channels. The choice that stores "0" gives 8.
        assertEquals("1", prefs().getString("sex", null));
        assertChannels(activity, 10, "热点", 2, "https://cpu.baidu.com/1007/YOUR_APP_ID?scid=11353");
    }

    @Test
    public void pickingGirlGivesTheGirlChannels() throws Exception {
        MainActivity activity = openNewsAndPick(R.id.gril);
        assertEquals("0", prefs().getString("sex", null));
        assertChannels(activity, 8, "推荐", 7, "https://cpu.baidu.com/1042/YOUR_APP_ID?scid=11334");
    }

    @Test
    public void aStoredChoiceSkipsThePicker() throws Exception {
        // With "0" already stored, opening the tab must go straight to the channels, with no
        // popup.
        prefs().edit().putString("sex", "0").commit();
        MainActivity activity = startMain();
        click(activity, R.id.tab_news);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertChannels(activity, 8, "推荐", 1, "https://cpu.baidu.com/1021/YOUR_APP_ID?scid=11340");
    }

    @Test
    public void aPickerPendingAtARecreateWaitsForTheNewWindow() throws Exception {
        // Started here because this test builds the activity itself instead of using startMain.
        ReplacementServer.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get(), R.id.tab_news);
        // The picker is still pending when the activity is torn down and rebuilt. idle() then runs
        // what the new instance queued.
        controller.recreate();
        idle();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A popup shown before its anchor is attached has no window token, which a device refuses.
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) picker.getContentView().getRootView().getLayoutParams();
        // The token must belong to the rebuilt activity's window.
        assertEquals(controller.get().getWindow().getDecorView().getWindowToken(), window.token);
    }

    private static android.content.SharedPreferences prefs() {
        // Same file the app writes, so reading it shows what the picker stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    private static MainActivity openNewsAndPick(int id) throws Exception {
        MainActivity activity = startMain();
        click(activity, R.id.tab_news);
        // Found through the application shadow because a PopupWindow is not part of the activity's
        // view hierarchy.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        picker.getContentView().findViewById(id).performClick();
        idle();
        assertFalse(picker.isShowing());
        return activity;
    }

    /** The tab strip shows count titles; a tap on tab i shows the page of channel i's URL. */
    private static void assertChannels(MainActivity activity, int count, String firstTitle, int i, String url) {
        // The strip's first child holds one view per channel title.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(count, tabs.getChildCount());
        assertEquals(firstTitle, ((TextView) tabs.getChildAt(0)).getText().toString());
        tabs.getChildAt(i).performClick();
        idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(i, pager.getCurrentItem());
        WebView page = null;
        // The page fragments live in the NewsFragment's child fragment manager under the tag
        // format FragmentPagerAdapter uses: "android:switcher:", then the pager id and the
        // position.
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            if (tab instanceof NewsFragment) {
                page = (WebView) tab.getChildFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i).getView();
            }
        }
        // Each page's view is a WebView, so its last loaded URL identifies the channel.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }
}
