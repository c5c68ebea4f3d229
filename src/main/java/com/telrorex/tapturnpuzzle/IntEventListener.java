package com.telrorex.tapturnpuzzle;

import lib.event.callback.IntCallback;

/**
 * Receives int values from the event library and ignores every one of them.
 */
class IntEventListener implements IntCallback {
    final MainActivity activity;

    IntEventListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onValue(int i) {
    }
};
