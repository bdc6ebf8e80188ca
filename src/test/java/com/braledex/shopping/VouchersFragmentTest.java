/*
 * Tests the coupons tab against the replacement server: the first page of 30 cells, search by
 * button and by Enter, and the clear icon. It also covers loading more on scroll, tapping a cell,
 * sharing, and failed requests. start() opens the app and waits for 30 cells. find() looks up the
 * grid and the search field, so a test that builds its own activity calls find() again.
 */
package com.braledex.shopping;

import static com.braledex.shopping.TestSupport.click;
import static com.braledex.shopping.TestSupport.idle;
import static com.braledex.shopping.TestSupport.startMain;
import static com.braledex.shopping.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.braledex.shopping.stubs.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VouchersFragmentTest {
    private MainActivity activity;
    private GridView grid;
    private EditText searchField;

    @Before
    public void start() throws Exception {
        activity = startMain();
        find();
        // The first page loads after start returns, so the test waits for its 30 cells.
        waitForCount(30);
    }

    private void find() {
        grid = (GridView) activity.findViewById(R.id.gridView);
        searchField = (EditText) activity.findViewById(R.id.search_et);
        // Gives the search field focus, so app code that reads the activity's current focus finds
        // it.
        shadowOf(activity).setCurrentFocus(searchField);
    }

    @After
    public void serverUp() {
        // Also called directly by a test that needs the server back partway through.
        System.clearProperty(ReplacementServer.DOWN);
    }

    private void waitForCount(int count) throws InterruptedException {
        // The adapter can be null before the first load, so that is checked first.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
    }

    private String text(int position, int id) {
        // A fresh cell is built with no view to reuse, so its text comes only from the adapter's
        // data at that position.
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void firstPageShowsThirtyCouponCells() {
        assertEquals("夏季新款碎花连衣裙", text(0, R.id.title_tv));
        assertEquals("10 元券", text(0, R.id.coupon_tv));
        assertEquals("到手价¥79.00", text(0, R.id.finalePrice_tv));
        assertEquals("男士休闲裤", text(29, R.id.title_tv));
        assertEquals("到手价¥69.00", text(29, R.id.finalePrice_tv));
    }

    @Test
    public void searchButtonAndEnterReplaceTheListWithTheMatches() throws Exception {
        searchField.setText("连衣裙");
        click(activity, R.id.search);
        waitForCount(4);
        for (int i = 0; i < 4; i++) {
            assertTrue(text(i, R.id.title_tv).contains("连衣裙"));
        }

        searchField.setText("手机");
        // Only the key-down event is sent, so the field must act on it without a key-up.
        searchField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitForCount(5);
        assertEquals("苹果手机壳防摔", text(0, R.id.title_tv));
    }

    @Test
    public void clearShowsWithTextAndAnEmptySearchShowsTheWholeFirstPage() throws Exception {
        View clear = activity.findViewById(R.id.clean_iv);
        // The clear icon is hidden while the field is empty and shown once it has text.
        assertFalse(clear.isShown());
        searchField.setText("连衣裙");
        assertTrue(clear.isShown());
        click(activity, R.id.search);
        waitForCount(4);

        click(activity, R.id.clean_iv);
        assertEquals("", searchField.getText().toString());
        assertFalse(clear.isShown());
        // An empty search brings back the full first page of 30.
        click(activity, R.id.search);
        waitForCount(30);
        assertEquals("夏季新款碎花连衣裙", text(0, R.id.title_tv));
    }

    @Test
    public void aSearchWorksAfterAFailedFirstLoad() throws Exception {
        System.setProperty(ReplacementServer.DOWN, "true");
        // A second activity is built with the server down. The sleep and idle let its first load
        // fail before the server comes back.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(1000);
        idle();
        serverUp();
        // The views now come from the new activity, not the one start() opened.
        find();
        searchField.setText("连衣裙");
        click(activity, R.id.search);
        waitForCount(4);
    }

    @Test
    public void scrollingToTheBottomOfASearchAppendsOnlyItsMatches() throws Exception {
        searchField.setText("连衣裙");
        click(activity, R.id.search);
        waitForCount(4);
        // After a search, scrolling to the bottom must add no cells beyond its 4 matches.
        grid.fling(100000);
        idle();
        Thread.sleep(1000);
        idle();
        assertEquals(4, grid.getAdapter().getCount());
    }

    @Test
    public void scrollingToTheBottomAppendsTheNextPage() throws Exception {
        // Outside touch mode a relayout returns to the selected cell, so the last cell is selected first.
        grid.setSelection(29);
        waitFor(() -> grid.getLastVisiblePosition() == 29);
        grid.fling(100000);
        // One more page adds 10 cells for 40 in all, with the first page kept in place.
        waitForCount(40);
        assertEquals("夏季新款碎花连衣裙", text(0, R.id.title_tv));
        assertEquals("蕾丝连衣裙长款", text(39, R.id.title_tv));
    }

    @Test
    public void tappingACellHandsItsCouponUrlToTheTradeSdk() {
        grid.performItemClick(null, 2, 2);
        // The tapped cell at position 2 must hand over its own coupon URL.
        assertEquals("http://coupon.shop.example/5003", ((AlibcPage) AlibcTrade.lastPage).url);
    }

    @Test
    public void shareButtonsShareTheAppLinkAndCloseTheDialog() {
        for (int id : new int[]{R.id.wx, R.id.pyq}) {
            // The dialog is opened again on each pass because each share button closes it.
            click(activity, R.id.share);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(id).performClick();
            Intent shared = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, shared.getAction());
            assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.shop.example"));
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void aFailedRequestLeavesTheListAsItWas() throws Exception {
        // The server goes down only after the first page has loaded. The failed search must keep
        // those 30 cells.
        System.setProperty(ReplacementServer.DOWN, "true");
        searchField.setText("连衣裙");
        click(activity, R.id.search);
        Thread.sleep(1000);
        idle();
        assertEquals(30, grid.getAdapter().getCount());
    }
}
