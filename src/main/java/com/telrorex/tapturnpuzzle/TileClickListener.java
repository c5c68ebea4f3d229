package com.telrorex.tapturnpuzzle;

import android.view.View;

class TileClickListener implements View.OnClickListener {
    final RotatingTile tile;
    TileClickListener(RotatingTile source) {
        this.tile = source;
    }

    @Override
    public void onClick(View v) {
        // A click turn lasts 250 ms, which is non-zero, so the callback is notified when it ends.
        tile.rotate(v, 250);

        // Restart the turn sound from the beginning on every click.
        SoundManager.getInstance().stop("turn", true);
        SoundManager.getInstance().play(tile.context, "turn", false);
    }
}
