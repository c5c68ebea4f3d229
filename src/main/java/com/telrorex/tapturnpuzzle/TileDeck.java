package com.telrorex.tapturnpuzzle;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Random;

/**
 * Process-wide deck; the tile list and the draw position survive across activities.
 */
public class TileDeck {
    private static final TileDeck instance = new TileDeck();

    public static TileDeck getInstance() {
        return instance;
    }

    // The tile resource names in deck order.
    private String[] tiles = new String[1000];
    private int position = 0;

    /**
     * Walks the whole deck and flags any name that repeats or has no drawable, since getIdentifier
     * returns 0 for unknown names.
     */
    public void verifyDrawables(Context context) {
        int count = tiles.length;
        Boolean errFlag = false;

        // Verify every tile is defined once and has a corresponding drawable resource.
        HashMap<String, Boolean> seen = new HashMap<>();
        for (int idx = 0; idx < count; idx++) {
            if (seen.containsKey(tiles[idx])) {
                errFlag = true;
            }
            else {
                seen.put(tiles[idx], true);

                int resDrawable = context.getResources().getIdentifier(tiles[idx], "drawable", context.getPackageName());
                if (resDrawable == 0) {
                    errFlag = true;
                }
            }
        }
        if (errFlag) {
            Toast.makeText(context, "Some tiles are missing or named twice", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces the deck with the "grid_four" array and skips the first drawCount entries.
     */
    public void loadGrid(Context context, int drawCount) {
        int resId = context.getResources().getIdentifier("grid_four", "array", context.getPackageName());
        tiles = context.getResources().getStringArray(resId);
        position = drawCount;
    }

    /**
     * Does not move the position; the caller must call advance() to draw the next tile.
     */
    public TileSpec nextTile() {
        TileSpec spec;

        // Once we get here we start picking tiles at random, skipping the first 3
        if (position >= tiles.length) {
            Random r = new Random();
            int idx = r.nextInt(tiles.length - 3) + 3;

            spec = new TileSpec(tiles[idx], tiles[idx], idx, true);
        }
        else {
            spec = new TileSpec(tiles[position], tiles[position], position, false);
        }
        return spec;
    }

    public int getPosition() {
        return position;
    }

    public int getCount() {
        return tiles.length;
    }

    public void advance() {
        position++;

        // Stop at the end of the deck; from there tiles are picked at random.
        if (position >= tiles.length) position = tiles.length;
    }
}
