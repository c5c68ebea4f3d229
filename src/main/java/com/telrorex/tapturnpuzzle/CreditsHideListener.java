package com.telrorex.tapturnpuzzle;

import android.animation.Animator;

/**
 * Hides the credits layer once it has faded out, so it no longer sits over the start menu.
 */
class CreditsHideListener implements Animator.AnimatorListener {
    final MainActivity activity;

    CreditsHideListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        activity.hideCreditsLayer();
        animator.removeListener(this);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
