// Stand-in for the Baidu ad SDK, which no registry serves: it shows a placeholder and fetches no ads.
package com.baidu.mobads;

import android.content.Context;

public class CpuInfoManager {
    public static void getCpuInfoUrl(Context context, String appsid, int channel, UrlListener listener) {
        listener.onUrl("https://cpu.baidu.com/" + channel + "/" + appsid);
    }

    public interface UrlListener {
        void onUrl(String url);
    }
}
