package com.telrorex.tapturnpuzzle;

import android.animation.Animator;

import com.malkarsoftware.thinkTapTurnPro.dbzq.m.R;

class ScoreAnimationListener implements Animator.AnimatorListener {
    final MainActivity activity;
    ScoreAnimationListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Adds one so the tile being scored now counts: 9 earlier matches plus this one gives 10.
        int correctCount = 1 + activity.stats.getMatchedCount();

        // They just matched tile 10, time to ask for a review.
        if (correctCount == 10) {
            // Fires when the score animation starts, and only when the count is exactly 10, so the
            // prompt appears once per run of matches.
            activity.onRateClick(null);
        }

        // Milestone messages for when they match 25, 50, 100, 200, 300, 400, or 500.
        if (correctCount == 25 || correctCount == 50 || correctCount == 100 || correctCount == 200
                || correctCount == 300 ||  correctCount == 400 || correctCount == 500){
            activity.showLevelReached(correctCount);
        }
        // Enabled at the start of the animation, so Next can be pressed before the score finishes
        // animating.
        activity.findViewById(R.id.nextButton).setEnabled(true);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        activity.onScoreAnimationEnd();
        // Once animation is complete remove listener.
        animator.removeListener(this);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // ignore
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        // ignore
    }
}
