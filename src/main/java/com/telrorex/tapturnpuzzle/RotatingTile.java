package com.telrorex.tapturnpuzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The rotating tile widget.  Loads a tile with a single shape into an ImageView in a LinearLayout.  When clicked the tile
 * rotates in 90 degree rotations.  When it is in the correct orientation an event is generated.
 */
public class RotatingTile {
    Boolean matched = false;
    int rotation = 0;

    final Context context;
    ImageView imageView;

    // Animation complete callback
    TurnCallback callback;

    // Whether to notify the callback when the rotation ends
    Boolean notifyOnEnd = true;

    private final Canvas canvas;
    private Bitmap bitmap;
    private Bitmap sourceBitmap;

    /**
     * Creates the tile graphic from a quarter of the source bitmap, drawn at the given offset.
     */
    public RotatingTile(ImageView imageView, final Bitmap tile, int xOffset, int yOffset, final Context context) {
        this.sourceBitmap = tile;
        this.context = context;

        // Tile is always a quarter
        bitmap = Bitmap.createBitmap( tile.getWidth()/2, tile.getHeight()/2,  Bitmap.Config.ARGB_8888);

        canvas = new Canvas();
        canvas.setBitmap(bitmap);
        // White shows through wherever the source image is transparent.
        canvas.drawColor(Color.WHITE);

        canvas.drawBitmap(tile, xOffset, yOffset, null);

        imageView.setAlpha(1f);
        imageView.setImageBitmap(bitmap);
        imageView.setRotation(rotation);

        this.imageView = imageView;
        this.imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Click sounds are off because TileClickListener plays the turn sound itself.
        this.imageView.setSoundEffectsEnabled(false);
        this.imageView.setOnClickListener(new TileClickListener(this));
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * rotation stays in 0, 90, 180, 270; a turn from 270 animates to 360, which looks the same as
     * 0.
     */
    public void rotate(View view, int duration) {
        // Rotate the tile about its center.
        RotateAnimation ra = new RotateAnimation(
                rotation,
                rotation + 90,
                Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        );

        // Only a turn with a non-zero duration notifies the callback when it ends.
        notifyOnEnd = duration != 0;

        rotation += 90;
        // Wraps to 0 so a matched tile counts as upright after four quarter turns.
        if (rotation >= 360) rotation = 0;

        ra.setDuration(duration);
        ra.setInterpolator(new LinearInterpolator());
        // Keeps the final angle after the animation ends; the ImageView's own rotation never
        // changes, so without this the tile would snap back.
        ra.setFillAfter(true);

        view.startAnimation(ra);
        ra.setAnimationListener(new TileRotationListener(this));
    }

    public void disableClick() {
        if (imageView != null) {
            imageView.setOnClickListener(null);
        }
    }

    public void resetLayout() {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)imageView.getLayoutParams();
        param.setMargins(0, 0, 0, 0);
        imageView.setAlpha(1f);
        imageView.setLayoutParams(param);
    }

    /**
     * Each call makes a 500 ms quarter turn, and TileRotationListener repeats it until rotation is
     * 0. From 90 it takes three more turns; from 0 it takes four.
     */
    public void markMatched() {
        disableClick();
        matched = true;
        rotate(imageView, 500);

        SoundManager.getInstance().stop("turn", true);
        SoundManager.getInstance().play(context, "turn", false);
    }

    /**
     * After this the tile must not be rotated or laid out again. disableClick checks for a null
     * view and does nothing.
     */
    public void recycle() {
        imageView.setImageBitmap(null);
        imageView = null;
        callback = null;

        // Detaches the bitmap from the canvas so nothing here keeps a reference to it.
        canvas.setBitmap(null);

        bitmap = null;
        sourceBitmap = null;
    }
}
