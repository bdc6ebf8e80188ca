/*
 * Scroll listener that calls its callback each time scrolling stops with the final item on screen.
 * onScroll does nothing.
 */
package com.braledex.shopping.widget;

import android.widget.AbsListView;

/**
 * Calls back when a scroll of the list comes to rest on its last item.
 */
public class AutoLoadListener implements AbsListView.OnScrollListener {
    private AutoLoadCallBack callBack;

    public AutoLoadListener(AutoLoadCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With no items, getCount() - 1 and getLastVisiblePosition() can both be -1, so the count
        // check keeps an empty list from firing. Example: with 30 items, a stop with position 29
        // visible calls execute(). It fires again on every later stop at the bottom.
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            callBack.execute();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface AutoLoadCallBack {
        void execute();
    }
}
