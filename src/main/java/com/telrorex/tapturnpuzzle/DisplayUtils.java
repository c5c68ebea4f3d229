package com.telrorex.tapturnpuzzle;

import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Display utilities to help adjust views and sizes
 */
public class DisplayUtils {
    /**
     * Scales by screen density and truncates: at density 2.0, 16 dp gives 32 px, and 1.5 dp rounds
     * down.
     */
    public static int dipToPixels(int dipValue, DisplayMetrics displayMetrics) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, displayMetrics);
    }
}
