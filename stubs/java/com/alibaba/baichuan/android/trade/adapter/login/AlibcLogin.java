// Stand-in for the Alibaba trade and sign-in SDK, which no registry serves: no trade service here.
// It signs in a local account on this device.
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;

import java.util.UUID;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private Session session;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    /**
     * Succeeds at once with no sign-in screen and fresh random ids on each call, unlike the SDK's
     * showLogin, which opens a sign-in page.
     */
    public void showLogin(Activity activity, AlibcLoginCallback callback) {
        session = new Session();
        session.avatarUrl = "android.resource://" + activity.getPackageName() + "/drawable/default_head";
        session.nick = "本机用户";
        session.openId = UUID.randomUUID().toString();
        session.openSid = UUID.randomUUID().toString();
        callback.onSuccess();
    }

    public void logout(Activity activity, LogoutCallback callback) {
        session = null;
        callback.onSuccess();
    }

    public Session getSession() {
        return session;
    }
}
