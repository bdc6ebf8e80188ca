// Stand-in for the Umeng share SDK, which no registry serves: it hands the link to the system share sheet.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * This activity is empty here, unlike Umeng's, which passes WeChat's result back.
 */
public class WXCallbackActivity extends Activity {
}
