/*
 * Tests the profile tab: the version line and ad banner, and signing in by tapping the head image.
 * It also covers keeping the user across a new start, logging out through a confirm dialog, and
 * the orders and cart buttons. The user's state is read back from the nick text and from the
 * "userInfo" preferences. Those hold four keys after sign-in.
 */
package com.braledex.shopping;

import static com.braledex.shopping.TestSupport.click;
import static com.braledex.shopping.TestSupport.idle;
import static com.braledex.shopping.TestSupport.shown;
import static com.braledex.shopping.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.baidu.mobads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    private static MainActivity openMe() throws Exception {
        MainActivity activity = startMain();
        click(activity, R.id.tab_me);
        return activity;
    }

    private static String nick(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.nick)).getText().toString();
    }

    private static Map<String, ?> stored() {
        // Reads the whole file, so tests can check both which keys were written and that a logout
        // left none.
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getAll();
    }

    @Test
    public void showsTheVersionAndTheAdBanner() throws Exception {
        MainActivity activity = openMe();
        assertEquals("Ver.1.0", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        View ad = ((ViewGroup) activity.findViewById(R.id.adLayout)).getChildAt(0);
        assertTrue(ad instanceof AdView);
        int width = ad.getLayoutParams().width;
        // The banner is as wide as the screen's shorter side and 3/7 of that tall, with integer
        // division. A 480 by 800 screen gives 480 wide and 480 * 3 / 7 = 205 tall.
        assertEquals(Math.min(activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels), width);
        assertEquals(width * 3 / 7, ad.getLayoutParams().height);
    }

    @Test
    public void signInShowsTheUserAndANewStartRestoresIt() throws Exception {
        MainActivity activity = openMe();
        assertFalse(shown(activity, R.id.logout));
        // Tapping the head signs in and fills the nick.
        click(activity, R.id.head);
        assertEquals("本机用户", nick(activity));
        assertTrue(shown(activity, R.id.logout));
        assertTrue(stored().keySet().containsAll(Arrays.asList("avatarUrl", "nick", "openId", "openSid")));

        // A second activity over the same preferences must restore the signed-in state from what
        // was stored.
        MainActivity again = openMe();
        assertEquals("本机用户", nick(again));
        assertTrue(shown(again, R.id.logout));
    }

    @Test
    public void logoutAsksAndSignsOutOnlyWhenConfirmed() throws Exception {
        MainActivity activity = openMe();
        click(activity, R.id.head);

        click(activity, R.id.logout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出?", shadowOf(dialog).getTitle().toString());
        // Cancelling must leave the nick and all four stored entries unchanged.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("本机用户", nick(activity));
        assertEquals(4, stored().size());

        click(activity, R.id.logout);
        // Confirming clears every stored entry and puts back the signed-out nick and the default
        // head image.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(stored().isEmpty());
        assertEquals("淘宝账号 一键登录", nick(activity));
        assertFalse(shown(activity, R.id.logout));
        ImageView head = (ImageView) activity.findViewById(R.id.head);
        assertEquals(R.drawable.default_head, shadowOf(head.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void ordersAndCartSignInFirstThenOpenTheirPages() throws Exception {
        // lastPage is static, so it can still hold a page from an earlier test and is cleared
        // first.
        AlibcTrade.lastPage = null;
        MainActivity activity = openMe();
        // The first tap only signs in and opens no page. The second tap opens the orders page.
        click(activity, R.id.order);
        assertNull(AlibcTrade.lastPage);
        assertEquals("本机用户", nick(activity));
        click(activity, R.id.order);
        assertTrue(AlibcTrade.lastPage instanceof AlibcMyOrdersPage);

        MainActivity again = openMe();
        // Cleared after openMe, so only the cart taps are seen. Again the first tap opens nothing
        // and the second opens the cart.
        AlibcTrade.lastPage = null;
        click(again, R.id.shoppingCar);
        assertNull(AlibcTrade.lastPage);
        click(again, R.id.shoppingCar);
        assertTrue(AlibcTrade.lastPage instanceof AlibcMyCartsPage);
    }
}
