// Stand-in for the Baidu ad SDK, which no registry serves: it shows a placeholder and fetches no ads.
package com.baidu.mobads;

public class AdSettings {
    public static void setKey(String[] keywords) {
    }
}
