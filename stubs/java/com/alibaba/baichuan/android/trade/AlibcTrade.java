// Stand-in for the Alibaba trade and sign-in SDK, which no registry serves: no trade service here.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;

import java.util.Map;

public class AlibcTrade {
    /** The page that the last show() was given. */
    public static AlibcBasePage lastPage;

    public static int show(Activity activity, AlibcBasePage page, AlibcShowParams showParams,
                           AlibcTaokeParams taokeParams, Map<String, String> exParams, AlibcTradeCallback callback) {
        lastPage = page;
        // Every call fails at once with code -1, while the SDK's show() opens the page; lastPage
        // keeps the page so a caller can see what was asked for.
        callback.onFailure(-1, "no trade service here");
        return -1;
    }
}
