// Stand-in for the Umeng share SDK, which no registry serves: it hands the link to the system share sheet.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
