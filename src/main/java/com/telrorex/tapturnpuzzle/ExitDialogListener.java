/*
 * Dialog click listener that finishes the activity whichever button was pressed, because the
 * button index is ignored.
 */
package com.telrorex.tapturnpuzzle;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    ExitDialogListener(MainActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
