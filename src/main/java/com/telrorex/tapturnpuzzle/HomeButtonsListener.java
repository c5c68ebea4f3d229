/*
 * When an animation ends, shows the activity's home button container and re-enables the credits
 * button found by id. It then removes itself, so this runs once per listener. The start, cancel
 * and repeat callbacks are ignored.
 */
package com.telrorex.tapturnpuzzle;

import android.animation.Animator;
import android.view.View;

import com.malkarsoftware.thinkTapTurnPro.dbzq.m.R;

class HomeButtonsListener implements Animator.AnimatorListener {
    final MainActivity activity;
    HomeButtonsListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // ignore
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        activity.homeButtons.setVisibility(View.VISIBLE);
        // re-enable buttons after animation has finished.
        activity.findViewById(R.id.homeCreditsButton).setEnabled(true);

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
