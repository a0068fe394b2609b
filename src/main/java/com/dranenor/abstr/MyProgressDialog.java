/*
 * A ProgressDialog that is set to the horizontal bar in its constructor. showProgressNumber
 * switches the count text on or off.
 */
package com.dranenor.abstr;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The platform's horizontal progress dialog, whose "n/max" figure can be hidden.
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }

    public void showProgressNumber(boolean show) {
        // A null format hides the count text, while "%1d/%2d" shows progress over max, for example
        // 3/10.
        setProgressNumberFormat(show ? "%1d/%2d" : null);
    }
}
