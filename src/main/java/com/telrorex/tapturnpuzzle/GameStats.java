package com.telrorex.tapturnpuzzle;

/**
 * Counts the levels matched since the activity was created; the rate prompt and the milestones
 * are based on it.
 */
class GameStats {
    private int matchedCount = 0;

    int getMatchedCount() {
        return matchedCount;
    }

    void countMatch() {
        matchedCount++;
    }
}
