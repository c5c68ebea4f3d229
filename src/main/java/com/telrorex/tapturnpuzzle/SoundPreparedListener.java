package com.telrorex.tapturnpuzzle;

import android.media.MediaPlayer;

/**
 * Starts a newly prepared player and stores it under its sound name.
 */
class SoundPreparedListener implements MediaPlayer.OnPreparedListener {
    final String soundName;
    final SoundManager manager;

    SoundPreparedListener(SoundManager m, String n) {
        manager = m;
        soundName = n;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // If sound is off when preparation finishes, the player is released instead of kept, so
        // the next play() creates another.
        if (SoundSettings.getInstance().isEnabled()) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
            manager.players.put(soundName, mediaPlayer);
        } else {
            mediaPlayer.release();
        }
    }
}
