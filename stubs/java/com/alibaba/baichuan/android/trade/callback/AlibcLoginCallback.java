// Stand-in for the Alibaba trade and sign-in SDK, which no registry serves: no trade service here.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcLoginCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
