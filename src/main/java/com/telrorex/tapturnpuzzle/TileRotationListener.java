package com.telrorex.tapturnpuzzle;

import android.support.v4.content.ContextCompat;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.malkarsoftware.thinkTapTurnPro.dbzq.m.R;

/**
 * Finishes each quarter turn: it either continues a matched tile's turns or notifies the callback.
 */
class TileRotationListener implements Animation.AnimationListener {
    final RotatingTile tile;

    TileRotationListener(RotatingTile source) {
        this.tile = source;
    }

    @Override
    public void onAnimationStart(Animation a) {
        // Do nothing on rotation start
    }

    @Override
    public void onAnimationEnd(Animation a) {
        // remove listener once the animation is done.
        a.setAnimationListener(null);

        // Matched tiles ignore notifyOnEnd until upright; each markMatched call turns them again
        // for 500 ms.
        if (tile.matched) {
            // A matched tile keeps turning until it is upright, then it is highlighted.
            if (tile.rotation != 0) {
                tile.markMatched();
            }
            else {
                // Highlight the tile with the correct-answer color
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)tile.imageView.getLayoutParams();
                // The 2 px right and bottom margins let the highlight color show as an edge;
                // resetLayout sets them back to 0.
                param.setMargins(0, 0, 2, 2);
                tile.imageView.setBackgroundColor(ContextCompat.getColor(tile.context, R.color.answerCorrect));

                tile.imageView.setLayoutParams(param);
                tile.imageView.setAlpha(0.7f);

                // Tell the parent that the animation is now complete.
                if (tile.notifyOnEnd) {
                    // Cleared before the call, so the callback fires at most once for this turn.
                    tile.notifyOnEnd = false;
                    // callback must be set before any timed turn ends, or this call fails.
                    tile.callback.onTurnDone();
                }
            }
        }
        else if (tile.notifyOnEnd) {
            tile.notifyOnEnd = false;
            tile.callback.onTurnDone();
        }
    }

    @Override
    public void onAnimationRepeat(Animation a) {
     // Do nothing
    }
}
