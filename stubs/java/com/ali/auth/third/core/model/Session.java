// Stand-in for the Alibaba trade and sign-in SDK, which no registry serves: no trade service here.
package com.ali.auth.third.core.model;

public class Session {
    public String avatarUrl;
    public String nick;
    public String openId;
    public String openSid;
}
