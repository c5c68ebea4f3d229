/*
 * When an animation ends, loads the level through the activity, sets the hand view back to full
 * opacity and detaches itself. The other animation callbacks do nothing.
 */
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
        activity.loadLevel();
        // Forced to fully opaque after loadLevel, whatever alpha the callback left behind.
        activity.handView.setAlpha(1F);
        // Detaching keeps a reused animator from loading the level twice.
        animator.removeListener(this);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
