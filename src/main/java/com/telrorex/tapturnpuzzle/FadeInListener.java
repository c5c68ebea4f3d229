package com.telrorex.tapturnpuzzle;

import android.animation.Animator;

class FadeInListener implements Animator.AnimatorListener {
    final MainActivity activity;

    FadeInListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        activity.onFadeInEnd();
        // Forced to fully opaque after onFadeInEnd, whatever alpha the callback left behind.
        activity.fadeView.setAlpha(1F);
        animator.removeListener(this);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
