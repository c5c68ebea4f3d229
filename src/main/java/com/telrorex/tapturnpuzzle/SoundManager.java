package com.telrorex.tapturnpuzzle;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.HashMap;

/**
 * Plays and stops sound effects.
 */
public class SoundManager {
    /**
     * One shared set of players, keyed by sound name.
     */
    private static final SoundManager instance = new SoundManager();

    final HashMap<String, MediaPlayer> players = new HashMap();

    public static SoundManager getInstance() {
        return instance;
    }

    /**
     * looping is applied only when a player is created; later calls for the same name ignore it.
     */
    public void play(final Context context, final String soundName, final Boolean looping) {
        // No stored player yet: create() returns one already prepared, so no OnPreparedListener
        // would fire; SoundPreparedListener is handed it at once to store and start it.
        if (players.get(soundName) == null) {
            MediaPlayer player = MediaPlayer.create(
                    context,
                context.getResources().getIdentifier(soundName, "raw", context.getPackageName())
            );
            player.setLooping(looping);
            new SoundPreparedListener(this, soundName).onPrepared(player);
        }
        else if (!players.get(soundName).isPlaying() && SoundSettings.getInstance().isEnabled()) {
            players.get(soundName).seekTo(0);
            players.get(soundName).start();
        }
    }

    /**
     * Does nothing unless the sound is playing. With reset, the next play starts from the
     * beginning.
     */
    public void stop(final String soundName, final Boolean reset) {
        if (players.get(soundName) != null && players.get(soundName).isPlaying()) {
            players.get(soundName).pause();

            if (reset) players.get(soundName).seekTo(0);
        }
    }
}
