// Stand-in for the Baidu ad SDK, which no registry serves: it shows a placeholder and fetches no ads.
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
    void onAdShow(JSONObject info);

    void onAdReady(AdView adView);

    void onAdFailed(String reason);

    void onAdClick(JSONObject info);

    void onAdSwitch();

    void onAdClose(JSONObject info);
}
