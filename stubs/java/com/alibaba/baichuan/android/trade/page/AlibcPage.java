// Stand-in for the Alibaba trade and sign-in SDK, which no registry serves: no trade service here.
package com.alibaba.baichuan.android.trade.page;

public class AlibcPage extends AlibcBasePage {
    public final String url;

    public AlibcPage(String url) {
        this.url = url;
    }
}
