/*
 * View animation listener that sets the activity's turnAnimating flag while a turn animation runs.
 * When the animation ends, it calls onTimeUp unless skipTurnEnd is set, then clears the flag and
 * detaches itself.
 */
package com.telrorex.tapturnpuzzle;

import android.view.animation.Animation;

class TurnAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    TurnAnimationListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.turnAnimating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!activity.skipTurnEnd) activity.onTimeUp();
        // The flag is cleared after onTimeUp, so that method still sees turnAnimating as true.
        activity.turnAnimating = false;

        // remove listener once the animation is done.
        animation.setAnimationListener(null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
