// Stand-in for the Umeng share SDK, which no registry serves: it hands the link to the system share sheet.
package com.umeng.socialize.media;

public class UMWeb {
    public final String url;
    public String title;
    public String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The thumbnail is dropped here, unlike Umeng's, which shows it with the link.
     */
    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
