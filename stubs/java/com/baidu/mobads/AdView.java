// Stand-in for the Baidu ad SDK, which no registry serves: it shows a placeholder and fetches no ads.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, String adPlaceId) {
        super(context);
        setText("AD");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.GRAY);
    }

    /**
     * The listener is dropped, so none of its calls ever fire, unlike Baidu's.
     */
    public void setListener(AdViewListener listener) {
    }
}
