/*
 * Hides the activity's game layer once an animation ends, then detaches so the animator does not
 * call it again. The other callbacks are empty.
 */
package com.telrorex.tapturnpuzzle;

import android.animation.Animator;

class ResultAnimationListener implements Animator.AnimatorListener {
    final MainActivity activity;

    ResultAnimationListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        activity.hideGameLayer();
        animator.removeListener(this);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
