/*
 * Hides the activity's start menu layer when an animation ends, then removes itself. The start,
 * cancel and repeat callbacks do nothing.
 */
package com.telrorex.tapturnpuzzle;

import android.animation.Animator;

class RestartListener implements Animator.AnimatorListener {
    /**
     * Activity whose start menu layer is hidden; it is fixed at construction.
     */
    final MainActivity activity;

    RestartListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        activity.hideStartMenuLayer();
        // Detaching keeps a reused animator from calling hideStartMenuLayer a second time.
        animator.removeListener(this);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
