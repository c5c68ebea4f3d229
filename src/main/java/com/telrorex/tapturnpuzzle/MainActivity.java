/*
 * Runs a tap-to-rotate picture puzzle with a start menu, a credits page and a board of four image
 * tiles, each cut from one quarter of a shared bitmap. On the first Start, layoutGame sizes the
 * board in cellHeight/cellWidth units. loadLevel then takes a level from the shared TileDeck,
 * scrambles the tiles and starts a timed progress animation. Each RotatingTile reports back
 * through its callback into onTurnDone, which treats a board with all four tiles at rotation 0 as
 * a win: it saves progress, advances the deck and shows Next. When the timer runs out, onTimeUp
 * shows Try again and a hint instead. Flags such as needsNewLevel, levelFailed, hintUsed,
 * levelComplete and skipTurnEnd carry state between these calls, and currentScreen tracks which
 * panel the back button acts on.
 */
package com.telrorex.tapturnpuzzle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.malkarsoftware.thinkTapTurnPro.dbzq.m.R;

import hotchemi.android.rate.AppRate;

import java.util.Random;

public class
        MainActivity
        extends BaseActivity implements TurnCallback {

    /**
     * Square board that holds the four tile views; setBoardColor paints its background to show the
     * normal, correct or wrong state.
     */
    private LinearLayout gridLayout;
    /**
     * gameLayout, startMenuLayout and creditsLayout are the three overlay panels. onCreate sizes
     * each of them to 10 cellWidth by 16 cellHeight, and the show and hide methods switch between
     * them.
     */
    LinearLayout gameLayout;
    LinearLayout startMenuLayout;
    LinearLayout creditsLayout;
    LinearLayout menuButtons;
    LinearLayout homeButtons;
    //
    // Rotating cells
    //
    private final int cellIds[] = new int[4];
    /**
     * Slots follow cellIds order: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. A slot
     * is null after clearTiles or clearTilesSilently until the next loadLevel fills it, which is
     * why every loop over it checks for null.
     */
    private final RotatingTile rotatingTiles[] = new RotatingTile[4];
    // All possible game screens.
    final String startScreen = "start";
    /**
     * These screen names are constant strings initialised from literals, which is what lets
     * onBackPressed use them as switch case labels.
     */
    private final String gameScreen = "game";
    final String creditsScreen = "credits";
    /**
     * Read by onBackPressed to decide what a back press does; showGameLayer, showStartLayer,
     * showCredits, showStartScreen and showGameScreen update it.
     */
    private String currentScreen = startScreen;
    /**
     * Set by loadCredits, so the credits page is built only on the first visit.
     */
    Boolean creditsLoaded = false;
    //
    // Tile handling
    //
    TileSpec tileSpec;
    /**
     * Set by onTimeUp and cleared on a win. While it is true, each loadLevel counts a retry and
     * logs the level_retry event.
     */
    private Boolean levelFailed = false;
    /**
     * Increased on each retried load and sent with the retry event as a running total.
     */
    int retryCount = 0;
    /**
     * Starts true so that the first loadLevel draws a tile. loadLevel sets it to false and a win
     * sets it back to true, so a reload after a time-out replays the same tileSpec.
     */
    Boolean needsNewLevel = true;
    //
    // View variables
    //
    private ProgressAnimation progressAnimation;
    ProgressBar progressBar;
    TextView messageView;
    ImageView handView;
    /**
     * Makes layoutGame run only on the first Start click; later starts reuse the sized views.
     */
    private Boolean gridBuilt = false;
    /**
     * Guards the win branch in onTurnDone, so a board that stays at four tiles on rotation 0 is
     * scored, saved and advanced only once per level. loadLevel resets it.
     */
    private Boolean levelComplete = false;
    /**
     * While true, onBackPressed ignores back presses that would leave the game panel.
     */
    Boolean backLocked = false;
    Boolean turnAnimating = false;
    /**
     * Set when a won level stops the timer, so that stop doesn't count as running out of time.
     */
    Boolean skipTurnEnd = false;
    //
    // Progress bar animation
    //
    int progressHeight;
    /**
     * Width of the timer bar, seven cellWidth units, set in layoutGame.
     */
    private int progressWidth;
    /**
     * Created once in layoutGame and attached to every ProgressAnimation. animateTurn replaces the
     * animation object, so the listener has to be reattached each time.
     */
    Animation.AnimationListener progressListener;
    /**
     * Set by onHintClick and read by the next loadLevel to pick a 10 s timer and to replay a
     * scripted turn; animateTurn clears it again.
     */
    private Boolean hintUsed = false;
    /**
     * Index into the hint script used by loadLevel. It is reset only when a new tile is drawn, so
     * repeated hints on one puzzle move on to the next scripted turn.
     */
    private int hintStep = 0;
    //
    // Layout support
    //
    int borderPx;

    int pendingCount;
    //
    // Top section layout
    //
    int sectionHeight;
    /**
     * sectionWidth is 8 cellWidth and sectionHeight is 2.5 cellHeight, both set in onCreate;
     * layoutGame relies on onCreate having run first.
     */
    private int sectionWidth;
    private int medalHeight;
    int medalWidth;
    // Analytics logging
    private FirebaseAnalytics analytics;
    /**
     * Holds the match count that onScoreAnimationEnd increases.
     */
    final GameStats stats = new GameStats();

    /**
     * Restarts the current level through the same path as Next. After a time-out needsNewLevel is
     * false, so the reload keeps the same tile, and onHintClick has already set hintUsed for it to
     * read.
     */
    private void resetAfterHint() {
        hideHintButton();
        clearTiles();
        showLoading();
    }

    /**
     * Makes the status text visible and fades it to full alpha over 500 ms. hideGameComplete only
     * fades the alpha, so the view stays VISIBLE at alpha 0.
     */
    private void showGameComplete() {
        TextView view = findViewById(R.id.gameComplete);
        view.setVisibility(View.VISIBLE);
        view
                .animate()
                .alpha(1.0f)
                .withLayer()
                .setListener(null)
                .setDuration(500);
    }

    /**
     * Changes only alpha, so the medal view must already be visible in the layout; fadeOutMedal is
     * the reverse.
     */
    private void showMedal() {
        ImageView view = findViewById(R.id.medal);
        view
                .animate()
                .alpha(1.0f)
                .withLayer()
                .setListener(null)
                .setDuration(500);
    }

    private void showProgressBar() {
        ProgressBar view = findViewById(R.id.progress_bar);
        view
                .animate()
                .alpha(1.0f)
                .withLayer()
                .setListener(null)
                .setDuration(500);
    }

    private void hideGameComplete() {
        TextView view = findViewById(R.id.gameComplete);
        view
                .animate()
                .alpha(0.0f)
                .withLayer()
                .setListener(null)
                .setDuration(500);
    }

    /**
     * Alpha is reset to 0 before the fade, so each call fades in from fully transparent even if an
     * earlier fade stopped partway.
     */
    private void showTopBottom() {
        LinearLayout topLayout = findViewById(R.id.top);
        LinearLayout bottomLayout = findViewById(R.id.bottom);
        topLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);

        topLayout.setAlpha(0);
        bottomLayout.setAlpha(0);

        topLayout
                .animate()
                .alpha(1.0f)
                .withLayer()
                .setListener(null)
                .setDuration(500);

        bottomLayout
                .animate()
                .alpha(1.0f)
                .withLayer()
                .setListener(null)
                .setDuration(500);
    }

    /**
     * Hides the bars at once with GONE, which also removes their space from the layout, unlike
     * fadeOutTopBottom, which only changes alpha.
     */
    final void hideTopBottom() {
        LinearLayout topLayout = findViewById(R.id.top);
        LinearLayout bottomLayout = findViewById(R.id.bottom);
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

    }

    /**
     * Gives the bar its drawable and a ProgressAnimation starting at 0. resumeProgress and
     * animateTurn both need progressBar and progressAnimation to exist, so this must run before
     * either of them.
     */
    private void initProgressBar() {
        progressBar = findViewById(R.id.progress_bar);

        Drawable drawable = ContextCompat
                .getDrawable(
                        getApplicationContext(),
                        R.drawable.progress_bar);
        progressBar.setProgressDrawable(drawable);

        progressAnimation = new ProgressAnimation(progressBar, 0);
    }

    // Called when the level timer runs out.
    final void onTimeUp() {
        // Tiles are disabled first so that no further turn can reach onTurnDone and count as a win
        // after the level has failed.
        SoundManager.getInstance().play(getApplicationContext(), "try_again", false);
        TextView gameView = findViewById(R.id.gameComplete);
        for (RotatingTile lRotatingTile : rotatingTiles) {
            if (lRotatingTile != null) lRotatingTile.disableClick();
        }
        showNextButtonTry();
        levelFailed = true;
        showHintButton();
        messageView.setText(R.string.freeHint);
        // A duration of 0 hides the bar on the next frame.
        fadeOutProgress(0);
        setBoardColor("wrong");
        showGameComplete();
        // Besides fading the bars, fadeOutTopBottom calls clearTilesSilently straight away, so the
        // tile slots are emptied here.
        fadeOutTopBottom(500);
        gameView.setText(R.string.ranOutOfTime);
        Bundle timeUpBundle = new Bundle();
        // Sends the zero-based level index as the number; tileSpec must be non-null when the timer
        // ends.
        timeUpBundle.putString("number", "" + tileSpec.getIndex());
        timeUpBundle.putString("name", "" + tileSpec.getResourceName());
        analytics.logEvent("level_fail", timeUpBundle);
    }

    /**
     * One button serves as both Next and Try again; this sets the Try again text. The 500 ms start
     * delay makes it appear after the board turns to the wrong colour.
     */
    private void showNextButtonTry() {
        Button nextButton = findViewById(R.id.nextButton);
        nextButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
        nextButton.setText(getResources().getText(R.string.tryAgainString));
        nextButton.setAlpha(0f);
        nextButton.setVisibility(View.VISIBLE);

        nextButton
                .animate()
                .alpha(1.0f)
                .withLayer()
                .setStartDelay(500)
                .setListener(null)
                .setDuration(500);
    }

    /**
     * Restores the Next text. INVISIBLE keeps the button's space in downButtonsLayout, while the
     * hint button uses GONE.
     */
    private void hideNextButton() {
        Button nextButton = findViewById(R.id.nextButton);
        nextButton.setText(getResources().getText(R.string.nextString));
        nextButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The button is disabled here and this method does not enable it again. The fade, delayed 400
     * ms and lasting 500 ms, carries a ScoreAnimationListener built with this activity.
     */
    private void showNextButtonAfterWin() {
        Button nextButton = findViewById(R.id.nextButton);
        nextButton.setAlpha(0f);
        nextButton.setEnabled(false);
        nextButton.setVisibility(View.VISIBLE);

        nextButton
                .animate()
                .alpha(1.0f)
                .withLayer()
                .setStartDelay(400)
                .setListener(new ScoreAnimationListener(MainActivity.this))
                .setDuration(500);

        nextButton.setText(getResources().getText(R.string.nextString));
    }

    /**
     * Stores the zero-based index of the level just won, and initLevels later loads the deck from
     * that value plus one, so a restart resumes after the last saved win. Bonus levels are neither
     * saved nor logged. Example: index 9 gives level 10 and logs completed_level_10. commit writes
     * synchronously.
     */
    final void saveProgress() {
        SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        if (tileSpec != null && !tileSpec.getBonus()) {
            editor.putInt("currentLevel", tileSpec.getIndex());
            editor.commit();
            int level = tileSpec.getIndex() + 1;
            if (
                    (level == 5 || level == 10 || level == 15 || level == 20 || level == 25 ||
                            level == 50 || level == 75 || level == 100 || level == 200 ||
                            level == 300 || level == 400 || level == 500) && !tileSpec.getBonus()
                    ) {
                analytics.logEvent("completed_level_" + level, null);
            }

        }


    }

    /**
     * The reverse of hideNextButton: it leaves the Try again text in place while hiding the
     * button.
     */
    private void hideTryAgainButton() {
        Button nextButton = findViewById(R.id.nextButton);
        nextButton.setText(getResources().getText(R.string.tryAgainString));
        nextButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Sizes every game view in cellHeight/cellWidth units. The board is 7 cellHeight square, the
     * buttons are 4 by 1.5 cells, and the top section centres its text, timer bar and medal.
     */
    private void layoutGame() {

        //
        // Cells
        //
        cellIds[0] = R.id.topLeft;
        cellIds[1] = R.id.topRight;
        cellIds[2] = R.id.bottomLeft;
        cellIds[3] = R.id.bottomRight;

        // Each tile is half the board minus borderPx. Example: cellHeight 40 and borderPx 4 give
        // gridWidth 280 and a 136 px tile. borderPx is set in onCreate, which therefore has to run
        // first.
        int gridWidth = cellHeight * 7;

        for (int i = 0; i < 4; i++) {
            ImageView lImageView = findViewById(cellIds[i]);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                            (gridWidth / 2) - borderPx,
                            (gridWidth / 2) - borderPx
                    );
            lImageView.setLayoutParams(params);
        }
        //
        // Popup message
        //
        LinearLayout hintMessage = findViewById(R.id.hintMessage);
        hintMessage.setLayoutParams(
                new LinearLayout.LayoutParams(
                        cellHeight * 7,
                        cellHeight * 7
                )
        );
        //
        // Try again and hint button
        //
        Button nextButton = findViewById(R.id.nextButton);
        // The buttons are 4 cellWidth wide and 1.5 cellHeight tall after integer division, e.g.
        // cellHeight 30 gives 45 px.
        LinearLayout.LayoutParams nextLayoutParams =
                new LinearLayout.LayoutParams(cellWidth * 4, (cellHeight * 3) / 2);
        nextButton.setLayoutParams(nextLayoutParams);
        nextLayoutParams.setMargins(0, 0, 0, 0);
        nextButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
        Button hintButton = findViewById(R.id.hintButton);
        hintButton.setText(getResources().getText(R.string.hintString));
        LinearLayout.LayoutParams hintLayoutParams =
                new LinearLayout.LayoutParams(cellWidth * 4, (cellHeight * 3) / 2);
        hintButton.setLayoutParams(hintLayoutParams);
        // Margins are set on the params object the button already holds; the left margin of a
        // third of a cell separates the hint button from Next.
        hintLayoutParams.setMargins(cellHeight / 3, 0, 0, 0);
        hintButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));

        LinearLayout downButtonsLayout = findViewById(R.id.downButtonsLayout);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(cellWidth * 10, (cellHeight * 3) / 2);
        layoutParams.setMargins(0, cellHeight / 2, 0, 0);
        downButtonsLayout.setLayoutParams(layoutParams);


        //
        // Progress bar
        //
        gridBuilt = true;
        // The timer bar is two thirds of a cell tall; cellHeight 40 gives 26 px.
        progressHeight = (cellHeight * 2) / 3;
        progressWidth = (cellWidth * 7);
        //
        // Top section
        //
        LinearLayout topSectionLayout = findViewById(R.id.topSection);
        LinearLayout.LayoutParams topLayoutParams =
                new LinearLayout.LayoutParams(sectionWidth, sectionHeight);
        topLayoutParams.setMargins(0, 0, 0, 0);
        topSectionLayout.setLayoutParams(topLayoutParams);
        topSectionLayout.setBackgroundResource(R.drawable.top_section_design);

        int correctHeight = sectionHeight;
        // The status text is a quarter cell narrower than the section and centred by half the
        // difference. Example: sectionWidth 240 and cellWidth 30 give a width of 233 and a left
        // margin of 3.
        int correctWidth = sectionWidth - cellWidth / 4;
        //
        // Top section text
        //
        TextView gameCompleteView = findViewById(R.id.gameComplete);
        FrameLayout.LayoutParams completeViewParams =
                new FrameLayout.LayoutParams(correctWidth, correctHeight);
        completeViewParams.setMargins((sectionWidth - correctWidth) / 2, 0, 0, 0);
        gameCompleteView.setLayoutParams(completeViewParams);
        //
        // Progress bar
        //
        ProgressBar pb = findViewById(R.id.progress_bar);
        FrameLayout.LayoutParams pbLayoutParams =
                new FrameLayout.LayoutParams(progressWidth, progressHeight);
        // The top margin centres the bar vertically. Example: cellHeight 40 gives sectionHeight
        // 100 and progressHeight 26, so the margin is 50 - 13 = 37.
        pbLayoutParams.setMargins(cellWidth / 2, (sectionHeight / 2) - (progressHeight / 2), 0, 0);
        pb.setLayoutParams(pbLayoutParams);


        medalWidth = cellHeight * 2;
        medalHeight = cellHeight * 2;

        ImageView medalImageView = findViewById(R.id.medal);
        FrameLayout.LayoutParams medalLayoutParams =
                new FrameLayout.LayoutParams(medalWidth, medalHeight);
        // The medal is 2 cellHeight square. A left margin of 4 cellWidth minus cellHeight puts its
        // centre at 4 cellWidth, the middle of the 8-cell section, and the top margin centres it
        // vertically.
        medalLayoutParams.setMargins(cellWidth * 4 - cellHeight, (correctHeight - medalWidth) / 2, 0, 0);
        medalImageView.setLayoutParams(medalLayoutParams);




        //
        // Generic message
        //
        LinearLayout.LayoutParams messageParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
        messageParams.setMargins(cellWidth / 3, cellHeight * 2, cellWidth / 3, 0);
        messageView.setLayoutParams(messageParams);
        //
        // Hand pointing
        //
        int width = cellHeight * 2;
        int height = cellHeight * 2;
        handView = findViewById(R.id.handPointing);
        LinearLayout.LayoutParams handLayoutParams =
                new LinearLayout.LayoutParams(width, height);
        handLayoutParams.setMargins(cellWidth * 2, 0, 0, 0);
        handView.setLayoutParams(handLayoutParams);

        // Timer animations started before this line have no listener; layoutGame runs on the first
        // Start, before any level loads.
        progressListener = new TurnAnimationListener(this);

        // initialize the progress bar
        initProgressBar();
        // show the loading state
        showLoading();
    }

    /**
     * The 500 ms delay matches the Try again button, so both appear together after a time-out.
     */
    private void showHintButton() {
        Button hintButton = findViewById(R.id.hintButton);
        hintButton.setAlpha(0f);
        hintButton.setVisibility(View.VISIBLE);

        hintButton
                .animate()
                .alpha(1.0f)
                .withLayer()
                .setStartDelay(500)
                .setListener(null)
                .setDuration(500);
    }

    private void hideHintButton() {
        Button hintButton = findViewById(R.id.hintButton);
        hintButton.setVisibility(View.GONE);
    }

    /**
     * Puts the board into its waiting state. fadeOutTopBottom(0) also empties the tile slots, the
     * board returns to the normal colour, and the hand view is made transparent and spun on its X
     * axis with a FadeInListener attached to that animation.
     */
    private void showLoading() {
        fadeOutTopBottom(0);
        messageView.setText(getResources().getText(R.string.loading));

        setBoardColor("normal");

        LinearLayout topLayout = findViewById(R.id.topSection);
        topLayout.setBackgroundResource(R.drawable.top_section_design);

        handView.setAlpha(0f);
        handView.animate()
                .rotationX(360)
                .withLayer()
                .setListener(new FadeInListener(MainActivity.this))
                .setDuration(500);
    }

    /**
     * Sets up the current level. It draws the next tile or keeps the failed one, sets the level
     * label and timer length, builds four RotatingTiles from one bitmap and scrambles them, and
     * then applies a pending hint and retry logging. tileSpec null skips the board setup entirely.
     */
    final void loadLevel() {
        TileDeck lDeck = TileDeck.getInstance();

        // Determine if the previous level was completed successfully
        // or we need to start a new level.
        if (needsNewLevel) {
            hideNextButton();
            // A fresh puzzle also restarts the hint script at step 0.
            tileSpec = lDeck.nextTile();
            hintStep = 0;
        } else {
            // On a retry tileSpec is kept and only the button is reset.
            hideTryAgainButton();
        }

        levelComplete = false;
        // This level's timer runs out normally, even if the last one was stopped by a win.
        skipTurnEnd = false;
        showTopBottom();

        //
        // Set the level number from the deck position
        //
        TextView textView = findViewById(R.id.levelText);
        // Shows the one-based deck position. Once the position reaches the count, the raw position
        // is shown instead, so with 50 levels and position 50 the label reads 50/50, not 51/50.
        int pendingPos = lDeck.getPosition();
        if (pendingPos < lDeck.getCount()) {
            textView.setText(
                    getResources().getText(R.string.levelText)
                            + " "
                            + (pendingPos + 1)
                            + "/"
                            + TileDeck.getInstance().getCount()
            );
        } else {
            textView.setText(
                    getResources().getText(R.string.levelText)
                            + " "
                            + (pendingPos)
                            + "/"
                            + TileDeck.getInstance().getCount()
            );
        }

        hideHintButton();
        fadeOutMedal(0);
        needsNewLevel = false;

        if (tileSpec != null) {
            // The drawable is found by name at runtime from the tile's label, so it must match a
            // drawable resource in this package.
            int res = getResources().getIdentifier(
                    tileSpec.getLabel(),
                    "drawable",
                    getPackageName()
            );
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), res);

            showTopBottom();

            // Hide success message
            if (tileSpec.getIndex() > 1) {
                hideGameComplete();
            }
            // Set the timer duration
            if (tileSpec.getIndex() == 2) {
                // Index 2, the first timed level, gets 12 s. Later levels get 9.5 s, or 10 s when
                // the player has just taken a hint.
                progressAnimation.setDuration(12000);
            } else {
                if (hintUsed) {
                    progressAnimation.setDuration(10000);
                } else {
                    progressAnimation.setDuration(9500);
                }
            }

            showProgressBar();
            TextView gameCompleteView = findViewById(R.id.gameComplete);
            // The two tutorial levels show their instruction text, hide the bar at once and start
            // no progress animation.
            if (tileSpec.getIndex() == 0) {
                gameCompleteView.setText(R.string.tutorial1);
                fadeOutProgress(0);
            } else if (tileSpec.getIndex() == 1) {
                gameCompleteView.setText(R.string.tutorial3);
                fadeOutProgress(0);
            } else {
                resumeProgress();
            }

            setBoardColor("normal");

            // create the four tiles
            for (int i = 0; i < 4; i++) {

                ImageView imageView = findViewById(cellIds[i]);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();

                // x and y are negative offsets of half the bitmap's width into the shared bitmap;
                // both axes use the width. Example: a 400 px bitmap gives tile 3 the offset (-200,
                // -200). The 2 px margins on inner edges form the gap between tiles.
                int x = 0;
                int y = 0;

                switch (i) {
                    case 0:
                        x = 0;
                        y = 0;
                        layoutParams.setMargins(0, 0, 2, 2);
                        break;
                    case 1:
                        x = -bitmap.getWidth() / 2;
                        y = 0;
                        layoutParams.setMargins(2, 0, 0, 2);
                        break;
                    case 2:
                        x = 0;
                        y = -bitmap.getWidth() / 2;
                        layoutParams.setMargins(0, 2, 2, 0);
                        break;
                    case 3:
                        x = -bitmap.getWidth() / 2;
                        y = -bitmap.getWidth() / 2;
                        layoutParams.setMargins(2, 2, 0, 0);
                        break;
                }

                imageView.setLayoutParams(layoutParams);
                RotatingTile rt = new RotatingTile(imageView, bitmap, x, y, getApplicationContext());

                Random generator = new Random();
                // randomAngle is 1, 2 or 3, so every tile on a normal level gets at least one
                // rotate call before play.
                int randomAngle = generator.nextInt(3) + 1;

                // Registers this activity so finished turns on this tile reach onTurnDone.
                rt.callback = this;
                // scramble the rotation of the tiles
                if (tileSpec.getIndex() == 0) {

                    // On the first tutorial level only tile 0 is turned, by three rotate calls,
                    // and the other three are disabled, so tile 0 is the only one that can be
                    // tapped.
                    if (i == 0) {
                        for (int lJ = 0; lJ <= 2; lJ++)
                            rt.rotate(imageView, 0);
                    } else {
                        rt.disableClick();
                    }

                } else {
                    for (int j = 0; j <= randomAngle - 1; j++) {
                        rt.rotate(imageView, 0);
                    }
                }
                // Keep track of these tiles
                rotatingTiles[i] = rt;
            }
            // A hint replays a scripted turn. hintStep 0 turns tile 0, step 1 turns tile 1, and
            // any later step turns tile 2 towards tile 3. hintStep goes back to 0 only when a new
            // level is drawn. animateTurn clears hintUsed, so the retry event reads it from here.
            boolean hinted = hintUsed;
            if (hintUsed) {
                if (hintStep < 2) {
                    // While hintStep is 0 or 1, modulo 4 leaves it unchanged; a target of -1 tells
                    // animateTurn there is no second tile to mark.
                    animateTurn(hintStep % 4, -1);
                } else {
                    animateTurn(2, 3);
                }
                hintStep++;
            } else {
                hintUsed = false;
            }

            // The logged number is one-based here, and hint_used comes from the copy taken before
            // animateTurn cleared the flag.
            if (levelFailed) {
                retryCount++;
                Bundle levelFailedBundle = new Bundle();
                levelFailedBundle.putString("number", "" + (tileSpec.getIndex() + 1));
                levelFailedBundle.putString("name", "" + tileSpec.getResourceName());
                levelFailedBundle.putString("retry_count", "" + retryCount);
                levelFailedBundle.putString("hint_used", "" + hinted);
                analytics.logEvent("level_retry", levelFailedBundle);
            }

            // Hides the pointing hand once the board is ready.
            handView.setAlpha(0f);

        }
    }

    /**
     * Marks the source tile, and the target when targetIndex is 0 or more, as matched, then clears
     * hintUsed. It restarts the timer from 0 as a new 10 s ProgressAnimation, which replaces the
     * duration chosen earlier in loadLevel. The same progressListener is reattached because the
     * animation object is new.
     */
    public void animateTurn(int srcIndex, int targetIndex) {

        RotatingTile source = rotatingTiles[srcIndex];
        if (source != null) source.markMatched();

        if (targetIndex >= 0) {
            RotatingTile target = rotatingTiles[targetIndex];
            if (target != null) target.markMatched();
        }

        hintUsed = false;
        progressBar.setProgress(0);
        // The field now points to this new animation, so later resumeProgress calls restart it
        // rather than the earlier one.
        progressAnimation = new ProgressAnimation(progressBar, progressBar.getProgress());
        progressAnimation.setAnimationListener(progressListener);
        progressAnimation.setDuration(10000);
        progressBar.startAnimation(progressAnimation);
    }

    /**
     * On the game screen, back leaves the game unless backLocked is set. On the start screen it
     * does the same while the game panel is still visible underneath, and otherwise asks before
     * exiting. Any other screen, namely credits, returns to the start menu.
     */
    @Override
    public void onBackPressed() {
        switch (currentScreen) {
            case gameScreen:
                if (!backLocked) {
                    fadeOutGameLayer();
                    showStartScreen();
                }
                break;
            case startScreen:

                if (gameLayout.getVisibility() == View.VISIBLE) {
                    if (!backLocked) {
                        fadeOutGameLayer();
                        showStartScreen();
                    }
                } else {
                    // setCancelable(false) means only the Yes and No buttons close the dialog; Yes
                    // is handled by an ExitDialogListener built with this activity.
                    AlertDialog.Builder alertBuilder =
                            new AlertDialog.Builder(this)
                                    .setMessage(R.string.exitText)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.yes, new ExitDialogListener(MainActivity.this))
                                    .setNegativeButton(R.string.no, null);
                    alertBuilder.show();
                }

                break;

            default:
                hideCreditsScreen();
                showStartScreen();
                break;
        }
    }

    /**
     * Delegates a check of every deck drawable to TileDeck, using the application context.
     */
    public void onClickTestLevels(View view) {
        TileDeck.getInstance().verifyDrawables(getApplicationContext());
    }

    /**
     * Builds the start state. It sizes the three panels, header, footer, board and menu icons in
     * cell units and picks font sizes from the screen size class. It shows only the start panel
     * and fades in the Start button. It also sets borderPx and the section sizes, which layoutGame
     * reads later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        pendingCount = 0;
        // The panels are 16 cellHeight tall, e.g. 640 px for cellHeight 40.
        int joinedHeight = cellHeight * 16;
        gameLayout = findViewById(R.id.gameLayout);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(cellWidth * 10, joinedHeight);
        layoutParams.setMargins(0, 0, 0, 0);
        gameLayout.setBackgroundResource(R.drawable.popup_design);
        gameLayout.setLayoutParams(layoutParams);


        messageView = findViewById(R.id.genericMessage);
        ImageView mainView = findViewById(R.id.main_logo);
        LinearLayout.LayoutParams mainLogoParams =
                new LinearLayout.LayoutParams(cellHeight * 6, cellHeight * 6);
        mainLogoParams.setMargins(0, 0, 0, cellHeight / 2);
        mainView.setLayoutParams(mainLogoParams);

        String sizeStr = screenSizeName(this);

        float levelFontSize;
        // gameCompleteFontSize also sets the size of the generic message text.
        float gameCompleteFontSize = 0;
        float buttonFontSize;

        // Sizes other than xlarge and large, including small, normal and undefined, use the
        // smallest fonts.
        if (sizeStr.equals("xlarge")) {
            levelFontSize = 40;
            buttonFontSize = 30;
            gameCompleteFontSize = 38;
        } else if (sizeStr.equals("large")) {
            levelFontSize = 25;
            buttonFontSize = 20;
            gameCompleteFontSize = 23;
        } else {
            levelFontSize = 20;
            buttonFontSize = 15;
            gameCompleteFontSize = 18;
        }

        TextView levelTextView = findViewById(R.id.levelText);
        TextView gameCompleteTextView = findViewById(R.id.gameComplete);
        levelTextView.setTextSize(levelFontSize);
        gameCompleteTextView.setTextSize(gameCompleteFontSize);
        messageView.setTextSize(gameCompleteFontSize);

        Button startButton = findViewById(R.id.startButton);
        startButton.setTextSize(buttonFontSize);
        Button hintButton = findViewById(R.id.hintButton);
        hintButton.setTextSize(buttonFontSize);
        Button nextButton = findViewById(R.id.nextButton);
        nextButton.setTextSize(buttonFontSize);

        startMenuLayout = findViewById(R.id.startMenuLayout);
        FrameLayout.LayoutParams startMenuParams = new FrameLayout.LayoutParams(cellWidth * 10, joinedHeight);
        startMenuParams.setMargins(0, 0, 0, 0);
        startMenuLayout.setBackgroundResource(R.drawable.popup_design);
        startMenuLayout.setLayoutParams(startMenuParams);

        creditsLayout = findViewById(R.id.creditsLayout);
        FrameLayout.LayoutParams creditsParams = new FrameLayout.LayoutParams(cellWidth * 10, joinedHeight);
        creditsParams.setMargins(0, 0, 0, 0);
        creditsLayout.setBackgroundResource(R.drawable.popup_design_credits);
        creditsLayout.setLayoutParams(creditsParams);
        menuButtons = findViewById(R.id.menuButtons);
        homeButtons = findViewById(R.id.homeButtons);

        LinearLayout topHeaderLayout = findViewById(R.id.topHeader);
        LinearLayout.LayoutParams topHeaderParams = new LinearLayout.LayoutParams((cellWidth * 12), cellHeight * 2);
        topHeaderParams.setMargins(0, 0, 0, 0);
        topHeaderLayout.setLayoutParams(topHeaderParams);

        LinearLayout bottomFooterLayout = findViewById(R.id.bottomFooter);
        LinearLayout.LayoutParams bottomFooterParams = new LinearLayout.LayoutParams((cellWidth * 12), cellHeight * 2);
        bottomFooterParams.setMargins(0, 0, 0, 0);
        bottomFooterLayout.setLayoutParams(bottomFooterParams);

        // Leaves only the start panel visible; showStartLayer also sets currentScreen to start.
        hideGameLayer();
        hideCreditsLayer();
        showStartLayer();

        gridLayout = findViewById(R.id.grid);
        LinearLayout.LayoutParams gridLayoutParams =
                new LinearLayout.LayoutParams(cellHeight * 7, cellHeight * 7);
        gridLayout.setLayoutParams(gridLayoutParams);
        gridLayoutParams.setMargins(0, cellHeight / 2, 0, 0);

        // Duration 0 hides the timer bar and medal before any level exists.
        fadeOutProgress(0);
        fadeOutMedal(0);
        startButton.setText(getResources().getText(R.string.startString));
        LinearLayout.LayoutParams startLayoutParams =
                new LinearLayout.LayoutParams(cellWidth * 4, (cellHeight * 3) / 2);
        startButton.setLayoutParams(startLayoutParams);
        startButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));

        startButton.setAlpha(0f);

        // The menu icons are 1.5 cellHeight square, e.g. 80 - 20 = 60 px for cellHeight 40.
        int imageHeight = (cellHeight * 2) - cellHeight / 2;

        int margin1Bottom = cellHeight / 2;
        int margin1Top = cellHeight / 2;
        int margin2 = cellWidth * 2;

        ImageView soundButton = findViewById(R.id.soundButton);
        LinearLayout.LayoutParams soundButtonParams =
                new LinearLayout.LayoutParams(imageHeight, imageHeight);
        soundButtonParams.setMargins(0, margin1Top, margin2, margin1Bottom);
        soundButton.setLayoutParams(soundButtonParams);

        ImageView creditsButton = findViewById(R.id.creditsButton);
        LinearLayout.LayoutParams creditsButtonParams =
                new LinearLayout.LayoutParams(imageHeight, imageHeight);
        creditsButtonParams.setMargins(margin2, margin1Top, 0, margin1Bottom);
        creditsButton.setLayoutParams(creditsButtonParams);

        ImageView rateUsButton = findViewById(R.id.rateUsButton);
        LinearLayout.LayoutParams rateUsButtonParams =
                new LinearLayout.LayoutParams(imageHeight, imageHeight);
        rateUsButtonParams.setMargins(0, (margin1Top / 2), margin2, margin1Bottom);
        rateUsButton.setLayoutParams(rateUsButtonParams);

        ImageView shareButton = findViewById(R.id.shareButton);
        LinearLayout.LayoutParams shareButtonParams =
                new LinearLayout.LayoutParams(imageHeight, imageHeight);
        shareButtonParams.setMargins(margin2, (margin1Top / 2), 0, margin1Bottom);
        shareButton.setLayoutParams(shareButtonParams);

        ImageView homeCreditsButton = findViewById(R.id.homeCreditsButton);
        LinearLayout.LayoutParams homeCreditsButtonParams =
                new LinearLayout.LayoutParams(imageHeight, imageHeight);
        // A left margin of 5 cellWidth minus half the icon centres the home icon across the
        // 10-cell credits panel.
        homeCreditsButtonParams.setMargins(cellWidth * 5 - imageHeight / 2, cellHeight, 0, 0);

        homeCreditsButton.setLayoutParams(homeCreditsButtonParams);

        // The Start button fades in from alpha 0 with an ActivityUpdateListener built with this
        // activity.
        startButton
                .animate()
                .alpha(1.0f)
                .withLayer()
                .setListener(new ActivityUpdateListener(MainActivity.this))
                .setDuration(500);

        hideNextButton();
        hideHintButton();
        // 2 dp converted to pixels; used as the gap between tiles in layoutGame.
        borderPx = DisplayUtils.dipToPixels(2, displayMetrics);

        // The top section is 2.5 cellHeight tall, e.g. 120 - 20 = 100 px for cellHeight 40.
        sectionHeight = (cellHeight * 3) - cellHeight / 2;
        sectionWidth = cellWidth * 8;
        LinearLayout.LayoutParams levelLayoutParams =
                new LinearLayout.LayoutParams(sectionWidth, cellHeight);
        levelLayoutParams.setMargins(0, 0, 0, cellHeight / 2);
        levelLayoutParams.gravity = Gravity.CENTER;
        levelTextView.setLayoutParams(levelLayoutParams);
        // The level label stays empty until loadLevel fills it in.
        levelTextView.setText("");
    }

    /**
     * Disables the Start and home icons, sizes the credits view to 8 by 10 cells and fades the
     * credits panel in while fading the start menu out. It logs credits_view and builds the page
     * only on the first visit.
     */
    public void onCreditsClick(View view) {

        Button startButton = MainActivity.this.findViewById(R.id.startButton);
        startButton.setEnabled(false);
        ImageView homeCreditsBtn = MainActivity.this.findViewById(R.id.homeCreditsButton);
        homeCreditsBtn.setEnabled(false);
        WebView creditsView = findViewById(R.id.creditsTextView);
        LinearLayout.LayoutParams creditsViewParams =
                new LinearLayout.LayoutParams(cellWidth * 8, cellHeight * 10);
        creditsView.setLayoutParams(creditsViewParams);
        creditsViewParams.setMargins(cellWidth, cellHeight, 0, 0);
        showCredits();

        hideStartScreen();
        analytics.logEvent("credits_view", null);

        if (!creditsLoaded) {
            loadCredits();
        }
    }

    /**
     * Hides the credits panel at once without a fade; hideCreditsScreen is the animated form.
     */
    public void hideCreditsLayer() {
        creditsLayout.setVisibility(View.INVISIBLE);
    }

    final void hideGameLayer() {
        gameLayout.setVisibility(View.INVISIBLE);
    }

    final void hideStartMenuLayer() {
        startMenuLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Makes the menu buttons row visible.
     */
    final void onMenuButtonsAnimationEnd() {
        menuButtons.setVisibility(View.VISIBLE);
    }

    // The match is counted once the Next button has faded in after a win.
    final void onScoreAnimationEnd() {
        stats.countMatch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * hintUsed must be set before resetAfterHint, because the reload it leads to reads the flag.
     * tileSpec is expected to be set, since the hint button appears only after a time-out.
     */
    public void onHintClick(View view) {
        hintUsed = true;
        hideTryAgainButton();
        hideHintButton();
        Bundle hintBundle = new Bundle();
        hintBundle.putString("number", "" + tileSpec.getIndex());
        hintBundle.putString("name", "" + tileSpec.getResourceName());
        resetAfterHint();
        analytics.logEvent("hint_clicked", hintBundle);
    }

    /**
     * Returns to the start menu, disables the home icon and re-enables Start, which onCreditsClick
     * had disabled.
     */
    public void onHomeCreditsClick(View view) {
        hideCreditsScreen();
        showStartScreen();

        ImageView homeCreditsBtn = MainActivity.this.findViewById(R.id.homeCreditsButton);
        homeCreditsBtn.setEnabled(false);

        Button startBtn = MainActivity.this.findViewById(R.id.startButton);
        startBtn.setEnabled(true);
    }

    /**
     * Handles both Next and Try again. Whether advanceLevel leads to a new tile or the same one
     * depends on needsNewLevel.
     */
    public void onNextClick(View view) {
        hideNextButton();
        hideHintButton();
        advanceLevel();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Sets every AppRate threshold to zero, so the rating conditions are met at once. The
     * library's own stored choices can still stop the dialog from showing. monitor registers the
     * launch before the check runs.
     */
    public void onRateClick(View view) {
        analytics.logEvent("rate_view", null);

        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(0)
                .setRemindInterval(0)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new IntEventListener(MainActivity.this))
                .monitor();

        AppRate.showRateDialogIfMeetsConditions(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds a plain-text send intent whose message ends with a store page address made from this
     * app's package name, and offers it through the system chooser.
     */
    public void onShareClick(View view) {
        analytics.logEvent("share_view", null);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        String addOn = " https://play.google.com/store/apps/details?id=" + getPackageName();
        String body = "Play this fun puzzle game 'Think Tap Turn'." + addOn;
        shareIntent.putExtra(Intent.EXTRA_TEXT, body);
        shareIntent.setType("text/plain");
        Intent i = Intent.createChooser(shareIntent, "Share via");
        startActivity(i);
    }

    /**
     * Toggles sound; see updateSoundButton.
     */
    public void onSoundClick(View view) {
        updateSoundButton();
    }

    /**
     * Shows the game panel, fades out the start menu and lays the board out on the first start
     * only.
     */
    public void onStartClick(View view) {
        ImageView creditsView = findViewById(R.id.creditsButton);
        creditsView.setEnabled(false);

        showGameLayer();
        hideStartScreen();
        showGameScreen();
        if (!gridBuilt) {
            layoutGame();
        }
    }

    // Show the game layer - invisible initially
    public void showGameLayer() {
        gameLayout.setVisibility(View.VISIBLE);
        currentScreen = gameScreen;
    }

    // Show the starting screen menu initially
    public void showStartLayer() {
        startMenuLayout.setVisibility(View.VISIBLE);
        currentScreen = startScreen;
    }


    /**
     * Disables and drops each tile without recycling it, unlike clearTiles; fadeOutTopBottom uses
     * this one.
     */
    public void clearTilesSilently() {
        for (int i = 0; i < rotatingTiles.length; i++) {

            RotatingTile lRotatingTile = rotatingTiles[i];
            if (lRotatingTile != null) lRotatingTile.disableClick();
            rotatingTiles[i] = null;
        }
    }

    /**
     * Counts tiles at rotation 0. Only four counts as a win, so a board with any empty slot can
     * never win. A win is handled once per level because of levelComplete. It saves progress
     * before advancing the deck, changes the top section and board colours, stops the timer and
     * logs analytics.
     */
    @Override
    public void
    onTurnDone() {
        int done = 0;
        for (RotatingTile lRotatingTile : rotatingTiles) {
            if (lRotatingTile != null) {
                int rotation = lRotatingTile.getRotation();
                if (rotation == 0) {
                    done += 1;
                }
            }
        }
        if (done == 4) {
            if (!levelComplete) {
                for (RotatingTile lRotatingTile : rotatingTiles) {
                    if (lRotatingTile != null) {
                        // Disabling every tile stops taps after the win; resetLayout is called on
                        // each tile before the success visuals appear.
                        lRotatingTile.disableClick();
                        lRotatingTile.resetLayout();
                    }
                }
                levelComplete = true;
                // saveProgress runs before lDeck.advance and reads tileSpec, the level just won,
                // not the deck position.
                saveProgress();
                LinearLayout topLayout = findViewById(R.id.topSection);
                topLayout.setBackgroundResource(R.drawable.top_section_design_success);
                showNextButtonAfterWin();
                levelFailed = false;
                //
                // Show completed level medal
                //
                if (tileSpec.getIndex() > 1) {
                    // The medal is for timed levels only; tutorials 0 and 1 keep their instruction
                    // text instead.
                    showMedal();
                    hideGameComplete();
                }
                //
                // Fade out progress bar
                //
                fadeOutProgress(500);
                //
                // Stop the level-complete sound
                //
                SoundManager.getInstance().stop("level_complete", true);
                SoundManager.getInstance().play(getApplicationContext(), "level_complete", false);
                TileDeck lDeck = TileDeck.getInstance();
                // Moves the deck on; together with needsNewLevel, this makes the next loadLevel
                // draw the next tile.
                lDeck.advance();

                needsNewLevel = true;
                setBoardColor("correct");
                // skipTurnEnd is set before clearAnimation, so stopping the timer here is not
                // treated as running out of time.
                skipTurnEnd = true;
                progressBar.clearAnimation();
                TextView gameCompleteView = findViewById(R.id.gameComplete);
                // The tutorial levels swap in their follow-up text, and finishing tutorial level 1
                // logs tutorial_complete. Other levels log the index, name, bonus flag and the
                // bar's progress at the moment of the win.
                if (tileSpec.getIndex() == 0) {
                    gameCompleteView.setText(R.string.tutorial2);
                } else if (tileSpec.getIndex() == 1) {
                    gameCompleteView.setText(R.string.tutorial4);
                    analytics.logEvent("tutorial_complete", null);
                } else {
                    Bundle levelCompleteBundle = new Bundle();
                    levelCompleteBundle.putString("level_number", "" + tileSpec.getIndex());
                    levelCompleteBundle.putString("level_name", "" + tileSpec.getResourceName());
                    levelCompleteBundle.putString("random_level", "" + tileSpec.getBonus());
                    levelCompleteBundle.putString("level_progress_bar", "" + progressBar.getProgress());
                    analytics.logEvent("level_complete", levelCompleteBundle);
                }
            }
        }
    }

    /**
     * toggle returns the new setting, which picks the icon. The value saved under soundSettings is
     * read again through isEnabled and written synchronously with commit.
     */
    public void updateSoundButton() {
        Boolean soundSetting = SoundSettings.getInstance().toggle(getApplicationContext());
        ImageView soundButton = findViewById(R.id.soundButton);
        SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
        if (soundSetting) {
            soundButton.setImageResource(R.drawable.aa_volume_on);
        } else {
            soundButton.setImageResource(R.drawable.aa_volume_off);
        }
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("soundSettings", SoundSettings.getInstance().isEnabled());
        editor.commit();
    }

    /**
     * Reattaches the listener and starts the current progressAnimation on the bar; the duration
     * must already be set, as loadLevel does.
     */
    protected void resumeProgress() {
        progressAnimation.setAnimationListener(progressListener);
        progressBar.startAnimation(progressAnimation);
    }

    /**
     * Fades the medal over 100 ms, clears the status text, recycles the tiles and shows the
     * loading state that leads to the next loadLevel.
     */
    public void advanceLevel() {

        fadeOutMedal(100);
        TextView gameCompleteView = findViewById(R.id.gameComplete);
        gameCompleteView.setText("");

        clearTiles();
        showLoading();
    }

    /**
     * Alpha is forced to 1 so the fade always starts fully opaque; a ResultAnimationListener built
     * with this activity is attached to it.
     */
    public void fadeOutGameLayer() {
        gameLayout.setAlpha(1);
        gameLayout
                .animate()
                .alpha(0f)
                .withLayer()
                .setListener(new ResultAnimationListener(MainActivity.this))
                .setDuration(500);
    }

    /**
     * Recycles each tile before dropping it; clearTilesSilently only disables them.
     */
    private void
    clearTiles() {
        for (int i = 0; i < rotatingTiles.length; i++) {
            RotatingTile tile = rotatingTiles[i];
            if (tile != null) {
                tile.recycle();
            }
            rotatingTiles[i] = null;
        }
    }

    /**
     * Builds the credits page as HTML from string resources and fixed attribution links.
     * creditsLoaded is set first, so the page is built only once.
     */
    private void loadCredits() {
        creditsLoaded = true;
        WebView webView = findViewById(R.id.creditsTextView);

        String startDivTag = "<div>";
        String endDivTag = "</div><br>\n";

        String text =
                "<html><body style='background-color:#AED581'>"
                        + startDivTag
                        + getResources().getText(R.string.programmer)
                        + " "
                        + getResources().getText(R.string.programmer_name)
                        + endDivTag;

        text +=
                startDivTag
                        + getResources().getText(R.string.backgroundArt)
                        + ' '
                        + "<a href='https://www.freepik.com/free-vector/geometrical-abstract-irregular-triangle-tile-pattern-background-vector-design-from-triangles-in-lime-green-tones_1322313.htm' target='_blank'>"
                        + "Designed by Freepik"
                        + "</a>"
                        + "</div><br>";

        text += "<div>" +
                "Icons made by below authors from " + "<a href='https://www.flaticon.com/' title='Flaticon'>www.flaticon.com</a> is licensed by " +
                "<a href='http://creativecommons.org/licenses/by/3.0/' title='Creative Commons BY 3.0' target='_blank'>CC 3.0 BY</a>" +
                "</div>";

        text += "\n\n" +
                "<ul>\n" +
                "<li><a href='http://www.freepik.com' title='Freepik' target='_blank'>Freepik</a></li>\n" +
                "<li><a href='https://www.flaticon.com/authors/smashicons' title='Smashicons' target='_blank'>Smashicons</a></li>\n" +
                "<li><a href='https://www.flaticon.com/authors/roundicons' title='Roundicons' target='_blank'>Roundicons</a></li>\n" +
                "<li><a href='https://www.flaticon.com/authors/pixel-perfect' title='Pixel perfect' target='_blank'>Pixel perfect</a></li>\n" +
                "<li><a href='https://www.flaticon.com/authors/vectors-market' title='Vectors Market' target='_blank'>Vectors Market</a></li>\n" +
                "</ul>";

        text = text + "</body></html>";
        // Not loadData: its data URL would end at the first '#', the background colour.
        webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
    }

    /**
     * Maps the configuration's screen size class to a name; onCreate uses it to pick font sizes.
     */
    private String screenSizeName(Context context) {
        String ret;
        // Masking leaves only the size bits; any size other than small, normal, large and xlarge
        // maps to "undefined".
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (size) {

            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                ret = "xlarge";
                break;

            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                ret = "large";
                break;

            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                ret = "normal";
                break;

            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                ret = "small";
                break;

            default:
                ret = "undefined";
                break;

        }

        return ret;
    }

    /**
     * Sets currentScreen first so that back presses during the 250 ms fade already go to the
     * credits branch. A HomeButtonsListener built with this activity is attached to the fade.
     */
    public void showCredits() {
        currentScreen = creditsScreen;
        creditsLayout.setVisibility(View.VISIBLE);

        creditsLayout.setAlpha(0);
        creditsLayout
                .animate()
                .alpha(1.0f)
                .withLayer()
                .setListener(new HomeButtonsListener(MainActivity.this))
                .setDuration(250);
    }

    /**
     * Any status other than correct or wrong, including normal, gives the default board colour.
     */
    private void setBoardColor(String status) {
        if (status.equals("correct")) {
            gridLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.answerCorrect));
        } else if (status.equals("wrong")) {
            gridLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.answerWrong));
        } else {
            gridLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorMaroon));
        }
    }

    /**
     * Fades the start panel in from 0 over 250 ms with a MenuRevealListener built with this
     * activity.
     */
    private void showStartScreen() {
        currentScreen = startScreen;
        startMenuLayout.setVisibility(View.VISIBLE);

        startMenuLayout.setAlpha(0);
        startMenuLayout
                .animate()
                .alpha(1.0f)
                .withLayer()
                .setListener(new MenuRevealListener(MainActivity.this))
                .setDuration(250);
    }

    /**
     * Fades the start panel out without changing currentScreen, so callers set the new screen
     * themselves. A RestartListener built with this activity is attached.
     */
    private void hideStartScreen() {
        startMenuLayout.setAlpha(1);
        startMenuLayout
                .animate()
                .alpha(0f)
                .withLayer()
                .setListener(new RestartListener(MainActivity.this))
                .setDuration(500);
    }

    /**
     * Fades the credits panel out over 500 ms with a CreditsHideListener built with this activity;
     * callers switch currentScreen.
     */
    private void hideCreditsScreen() {
        creditsLayout.setAlpha(1);
        creditsLayout
                .animate()
                .alpha(0f)
                .withLayer()
                .setListener(new CreditsHideListener(MainActivity.this))
                .setDuration(500);
    }

    /**
     * Fades the game panel in and re-enables the credits icon that onStartClick disabled.
     */
    private void showGameScreen() {
        currentScreen = gameScreen;
        gameLayout.setVisibility(View.VISIBLE);

        gameLayout.setAlpha(0);
        gameLayout
                .animate()
                .alpha(1.0f)
                .withLayer()
                .setListener(null)
                .setDuration(250);
        ImageView imageView = findViewById(R.id.creditsButton);
        imageView.setEnabled(true);
    }

    /**
     * Changes only alpha; a duration of 0 hides the medal on the next frame.
     */
    private void fadeOutMedal(int milliSeconds) {
        ImageView view = findViewById(R.id.medal);
        view.animate()
                .alpha(0.0f)
                .withLayer()
                .setListener(null)
                .setDuration(milliSeconds);
    }

    /**
     * Fades the timer bar view, not its animation, so a running ProgressAnimation keeps going
     * underneath.
     */
    private void fadeOutProgress(int milliSeconds) {
        ProgressBar bar = findViewById(R.id.progress_bar);
        bar.animate()
                .alpha(0.0f)
                .withLayer()
                .setListener(null)
                .setDuration(milliSeconds);
    }

    /**
     * Only the bottom fade carries a MenuAnimationListener, so one callback fires per call.
     * clearTilesSilently runs at once, not when the fade ends.
     */
    private void fadeOutTopBottom(int milliSeconds) {
        LinearLayout topLayout = findViewById(R.id.top);
        LinearLayout bottomLayout = findViewById(R.id.bottom);

        topLayout.animate()
                .alpha(0.0f)
                .withLayer()
                .setListener(null)
                .setDuration(milliSeconds);

        bottomLayout.animate()
                .alpha(0.0f)
                .withLayer()
                .setListener(new MenuAnimationListener(MainActivity.this))
                .setDuration(milliSeconds);
        clearTilesSilently();
    }

    /**
     * Shows a dialog that cannot be cancelled, with the level number between two string resources,
     * a Share button handled by a ShareDialogListener and a Later button that only closes it.
     */
    final void showLevelReached(int number) {
        String message =
                getResources().getString(R.string.levelReached1)
                        + " "
                        + number
                        + " "
                        + getResources().getString(R.string.levelReached2);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton(
                "Share",
                new ShareDialogListener(MainActivity.this)
        );

        builder.setNegativeButton(
                "Later",
                null
        );

        builder.show();
    }

    /**
     * Creates the analytics instance that every logEvent call here needs, so this must run before
     * any of them. It loads the deck from the level after the saved one: the default -1 gives 0 on
     * a fresh install, and a saved 9 gives 10.
     */
    final void initLevels() {
        analytics = FirebaseAnalytics.getInstance(this);
        TileDeck lDeck = TileDeck.getInstance();
        SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
        int savedIndex = sharedPref.getInt("currentLevel", -1);
        lDeck.loadGrid(getApplicationContext(), savedIndex + 1);
    }
}
