/*
 * Wraps a Dialog whose whole content is one padded TextView. show sets the text and opens the
 * dialog if needed, and dismiss closes it.
 */
package com.braledex.shopping.widget;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.braledex.shopping.R;

/**
 * A dialog with one line of progress text that the user can't cancel.
 */
public class MyProgressDialog {
    private Dialog dialog;
    private TextView text;

    public MyProgressDialog(Activity activity) {
        text = new TextView(activity);
        // The padding is in raw pixels, not dp.
        text.setPadding(48, 48, 48, 48);
        dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(text);
        // Neither the back key nor a tap outside can close it, so only dismiss() does.
        dialog.setCancelable(false);
    }

    /**
     * Shows the dialog with this text, or only changes the text while it shows.
     */
    public void show(String message) {
        text.setText(message);
        // Repeated calls, such as one per download percentage, only change the text of the open
        // dialog.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
