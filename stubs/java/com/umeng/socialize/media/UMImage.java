// Stand-in for the Umeng share SDK, which no registry serves: it hands the link to the system share sheet.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public UMImage(Context context, Bitmap bitmap) {
    }
}
