package com.telrorex.tapturnpuzzle;

/**
 * Callback interface for when the turning animation is complete
 */
public interface TurnCallback {
    /**
     * Called at most once for each turn started with a non-zero duration; for a matched tile, only
     * once it is upright.
     */
    void onTurnDone();
}
