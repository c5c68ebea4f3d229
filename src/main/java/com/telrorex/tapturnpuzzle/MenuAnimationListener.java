/*
 * Calls the activity's hideTopBottom once an animation finishes, then removes itself from the
 * animator so a later run of the same animator does not call it again. The other callbacks are
 * ignored.
 */
package com.telrorex.tapturnpuzzle;

import android.animation.Animator;

class MenuAnimationListener implements Animator.AnimatorListener {
        final MainActivity activity;
        MenuAnimationListener(MainActivity a) {
            activity = a;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            // ignore
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            activity.hideTopBottom();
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
