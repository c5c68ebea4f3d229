/*
 * Waits for an animation to end, then calls the activity's initLevels and removes itself from the
 * animator. The start, cancel and repeat callbacks are left empty.
 */
package com.telrorex.tapturnpuzzle;

import android.animation.Animator;

class ActivityUpdateListener implements Animator.AnimatorListener {
    /**
     * Activity that receives the callback; it is set once, by the constructor.
     */
    final MainActivity activity;

    ActivityUpdateListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        activity.initLevels();
        // Detaching after the callback stops a reused animator from calling initLevels again.
        animator.removeListener(this);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
