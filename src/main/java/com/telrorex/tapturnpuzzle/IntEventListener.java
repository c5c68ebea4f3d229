package com.telrorex.tapturnpuzzle;

import hotchemi.android.rate.OnClickButtonListener;

/**
 * Receives the rate dialog's button clicks and ignores every one of them.
 */
class IntEventListener implements OnClickButtonListener {
    final MainActivity activity;

    IntEventListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClickButton(int i) {
    }
}
