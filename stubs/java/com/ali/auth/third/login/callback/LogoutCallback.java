// Stand-in for the Alibaba trade and sign-in SDK, which no registry serves: no trade service here.
package com.ali.auth.third.login.callback;

public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
