/*
 * Dialog click listener that forwards any button press to the activity's share handler, passing
 * null as the view argument.
 */
package com.telrorex.tapturnpuzzle;

import android.content.DialogInterface;

class ShareDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    ShareDialogListener(MainActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onShareClick(null);
    }
}
