/*
 * Process-wide singleton that holds one sound on/off flag, which starts enabled. toggle flips the
 * flag and returns its new value.
 */
package com.telrorex.tapturnpuzzle;

import android.content.Context;

public class SoundSettings {
    private static final SoundSettings instance = new SoundSettings();

    private Boolean enabled = true;

    public static SoundSettings getInstance() {
        return instance;
    }

    public void disable(Context context) {
        enabled = false;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public void enable(Context context) {
        enabled = true;
    }

    public Boolean toggle(Context context) {
        // The flag is flipped first and then set again through enable or disable, so toggling from
        // true returns false and toggling from false returns true.
        enabled = !enabled;
        if (enabled) {
            enable(context);
        }
        else {
            disable(context);
        }
        return enabled;
    }
}
