/*
 * When an animation ends, re-enables the start and credits buttons, detaches itself and makes the
 * activity's menu button container visible. The start, cancel and repeat callbacks do nothing.
 */
package com.telrorex.tapturnpuzzle;

import android.animation.Animator;
import android.view.View;

import com.malkarsoftware.thinkTapTurnPro.dbzq.m.R;

class MenuRevealListener implements Animator.AnimatorListener {
    final MainActivity activity;

    MenuRevealListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // ignore
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // re-enable buttons after animation has finished.
        activity.findViewById(R.id.startButton).setEnabled(true);
        activity.findViewById(R.id.creditsButton).setEnabled(true);

        // Once animation is complete remove listener.
        animator.removeListener(this);
        // This still runs after removeListener, because removing the listener only affects later
        // runs of the animator, not the current callback.
        activity.menuButtons.setVisibility(View.VISIBLE);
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
