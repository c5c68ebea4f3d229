/*
 * After an animation ends, hands control to the activity's onMenuButtonsAnimationEnd, then
 * re-enables the start and credits buttons looked up by id, and detaches itself. The activity
 * callback runs before the buttons are enabled.
 */
package com.telrorex.tapturnpuzzle;

import android.animation.Animator;

import com.malkarsoftware.thinkTapTurnPro.dbzq.m.R;

class MenuButtonsListener implements Animator.AnimatorListener {
    final MainActivity activity;
    MenuButtonsListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // ignore
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        activity.onMenuButtonsAnimationEnd();
        // re-enable buttons after animation has finished.
        activity.findViewById(R.id.startButton).setEnabled(true);
        activity.findViewById(R.id.creditsButton).setEnabled(true);

        // Removing the listener keeps a reused animator from repeating these steps.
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
