// Stand-in for the Alibaba trade and sign-in SDK, which no registry serves: no trade service here.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    /**
     * Both arguments are dropped here, unlike the SDK, which keeps them to decide how the page
     * opens.
     */
    public AlibcShowParams(OpenType openType, boolean needBackButton) {
    }
}
