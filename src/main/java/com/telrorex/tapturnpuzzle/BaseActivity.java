/*
 * Base activity that measures the display in onCreate and builds a grid from it. The width is
 * split into a fixed number of columns, the row count follows from that cell width, and the cell
 * size is also copied into static fields. It records when it is destroyed and clears a static
 * pause flag on create and on restart.
 */
package com.telrorex.tapturnpuzzle;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Just defines some variables and gets the current grid dimensions.
 */
public class BaseActivity extends AppCompatActivity {
    final protected String tag = "Base";

    protected static boolean pauseFlag = false;

    protected int screenWidth = 0,
                  screenHeight = 0,
                  columns = 12,
                  rows = 20,
                  cellWidth = 0,
                  cellHeight = 0,
                  stripHeight = 0;

    DisplayMetrics displayMetrics;

    protected boolean destroyed = false;

    public static int gridWidth = 0;
    public static int gridHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displayMetrics = getResources().getDisplayMetrics();

        Display d = getWindowManager().getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        screenWidth = p.x;
        screenHeight = p.y;

        // Example: a 1080x1920 screen gives cellWidth 1080/12 = 90, rows 1920/90 = 21, cellHeight
        // 1920/21 = 91 and stripHeight 273. Integer division drops remainders, so cells need not
        // be square.
        gridWidth = cellWidth = screenWidth / columns;
        rows = screenHeight / cellWidth;
        gridHeight = cellHeight = screenHeight / rows;
        stripHeight = cellHeight * 3;

        pauseFlag = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (pauseFlag) return;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        pauseFlag = false;
    }
}
