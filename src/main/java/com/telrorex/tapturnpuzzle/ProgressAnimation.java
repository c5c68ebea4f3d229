/*
 * View animation that fills a progress bar from a starting value up to 100 as the interpolated
 * time moves from 0 to 1.
 */
package com.telrorex.tapturnpuzzle;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

class ProgressAnimation extends Animation {
    private final ProgressBar progressBar;
    private final float startValue;

    public ProgressAnimation(ProgressBar progressBar, float startValue) {
        this.progressBar = progressBar;
        this.startValue = startValue;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Example: startValue 40 at interpolatedTime 0.5 gives 40 + 60 * 0.5 = 70. The cast
        // truncates, so 70.9 would show as 70.
        float value = startValue + (100f - startValue) * interpolatedTime;
        progressBar.setProgress((int)value);
    }
}
