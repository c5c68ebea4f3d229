/*
 * Plays MainActivity's levels end to end through AppTestBase's launch, start, solve and idle
 * helpers. After each step it checks the board colour, the messages, the timer bar, the saved
 * level and the analytics log. Each test starts from a saved tile index and drives the main looper
 * itself. runUntilLoaded stops before a level timer can run out, while idle lets it expire, which
 * is how timeUp gets a lost level. The last two tests work on TileDeck and RotatingTile directly
 * instead of through the activity's views.
 */
package com.telrorex.tapturnpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.malkarsoftware.thinkTapTurnPro.dbzq.m.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GameFlowTest extends AppTestBase {
    /**
     * The cast expects the grid background to be a plain colour, as it is after a won or lost
     * level in the tests below.
     */
    static int boardColor(MainActivity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.grid).getBackground()).getColor();
    }

    static boolean shows(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        // A view counts as shown only once it is visible and fully faded in; a view still
        // mid-fade, or at alpha 0, fails.
        return view.getVisibility() == View.VISIBLE && view.getAlpha() == 1f;
    }

    /** The last animation started on the timer bar, or null. */
    static Animation timer(MainActivity activity) {
        // Robolectric records every animation started on the bar, so the last one is the current
        // level's timer. An empty list means no timer was started, as on the tutorial tiles.
        List<Animation> started = shadowOf(activity.progressBar).getAnimations();
        return started.isEmpty() ? null : started.get(started.size() - 1);
    }

    static MainActivity timeUp() {
        // Saved index 1 opens tile index 2. Idling 20 seconds outlasts that level's 12000 ms
        // timer, so the level is lost to time.
        MainActivity activity = start(1);
        idle();
        return activity;
    }

    @Test
    public void play() {
        // Saved index 1 opens tile index 2, shown as level 3 of 6 with picture tile3.
        MainActivity activity = start(1);
        assertEquals(View.VISIBLE, activity.gameLayout.getVisibility());
        // runUntilLoaded stops right after the level loads, so the loading message is still up.
        assertEquals(activity.getString(R.string.loading), text(activity, R.id.genericMessage));
        assertEquals("Level 3/6", text(activity, R.id.levelText));
        Bitmap picture = BitmapFactory.decodeResource(activity.getResources(), R.drawable.tile3);
        for (int cell : CELLS) {
            ImageView view = activity.findViewById(cell);
            // Each of the four cells holds a quarter of the picture, so its bitmap is half the
            // picture's width.
            assertEquals(picture.getWidth() / 2, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
            assertEquals(255, view.getImageAlpha());
        }
        assertEquals(12000, timer(activity).getDuration());

        RotatingTile first = tile(activity, 0);
        int before = first.getRotation();
        click(activity, CELLS[0]);
        // A tap adds 90 degrees and wraps at 360, so a tile at 270 goes to 0.
        assertEquals((before + 90) % 360, first.getRotation());
        solve(activity);
        // The 20 idle seconds would also use up the timer, so the level_fail check below shows a
        // won level is not then lost to time.
        idle();

        assertTrue(SoundManager.getInstance().players.containsKey("turn"));
        assertEquals(ContextCompat.getColor(activity, R.color.answerCorrect), boardColor(activity));
        assertTrue(shows(activity, R.id.nextButton));
        assertTrue(SoundManager.getInstance().players.containsKey("level_complete"));
        // The saved level becomes the won tile's index, 2; a later launch resumes from the tile
        // after it.
        assertEquals(2, prefs().getInt("currentLevel", -1));
        assertTrue(shows(activity, R.id.medal));
        assertTrue(events("level_fail").isEmpty());
    }

    @Test
    public void tutorial() {
        // With no saved level the first tile is a tutorial: it has no timer, and only the top-left
        // cell takes taps.
        MainActivity activity = start(-1);
        assertEquals(activity.getString(R.string.tutorial1), text(activity, R.id.gameComplete));
        assertNull(timer(activity));
        assertNotNull(tile(activity, 0));
        for (int cell = 1; cell < 4; cell++) assertNull(tile(activity, cell));
        solve(activity);
        idle();
        assertEquals(activity.getString(R.string.tutorial2), text(activity, R.id.gameComplete));

        // Next loads tile index 1 (level 2/6), the second tutorial step, which is also untimed.
        click(activity, R.id.nextButton);
        runUntilLoaded(activity);
        assertEquals("Level 2/6", text(activity, R.id.levelText));
        assertEquals(activity.getString(R.string.tutorial3), text(activity, R.id.gameComplete));
        assertNull(timer(activity));
        solve(activity);
        idle();
        assertEquals(activity.getString(R.string.tutorial4), text(activity, R.id.gameComplete));
        // Finishing the second tutorial tile logs tutorial_complete once, and both wins are
        // counted.
        assertEquals(1, events("tutorial_complete").size());
        assertEquals(2, activity.stats.getMatchedCount());
    }

    @Test
    public void nextLevelAfterTheLastTileIsARandomOneAndIsNotSaved() {
        // Saved index 4 opens index 5, the last listed tile.
        MainActivity activity = start(4);
        assertEquals("Level 6/6", text(activity, R.id.levelText));
        solve(activity);
        idle();
        // Next after the last tile gives a bonus tile drawn from index 3 on, while the label stays
        // at 6/6.
        click(activity, R.id.nextButton);
        runUntilLoaded(activity);
        assertEquals("Level 6/6", text(activity, R.id.levelText));
        assertTrue(activity.tileSpec.getBonus());
        assertTrue(activity.tileSpec.getIndex() >= 3);
        solve(activity);
        idle();
        // Winning a bonus tile leaves the saved level at 5 instead of overwriting it.
        assertEquals(5, prefs().getInt("currentLevel", -1));
    }

    @Test
    public void timeUpStopsTheTilesAndOffersTryAgainAndHint() {
        MainActivity activity = timeUp();
        // When time runs out, every cell's click listener is cleared, so no tile can be turned.
        for (int cell = 0; cell < 4; cell++) assertNull(tile(activity, cell));
        assertEquals(ContextCompat.getColor(activity, R.color.answerWrong), boardColor(activity));
        assertEquals(activity.getString(R.string.ranOutOfTime), text(activity, R.id.gameComplete));
        // The top bar is hidden, Next becomes Try again, and a hint button is offered beside it.
        assertEquals(View.GONE, activity.findViewById(R.id.top).getVisibility());
        assertEquals(activity.getString(R.string.freeHint), text(activity, R.id.genericMessage));
        assertTrue(shows(activity, R.id.nextButton));
        assertEquals(activity.getString(R.string.tryAgainString), text(activity, R.id.nextButton));
        assertTrue(shows(activity, R.id.hintButton));
        // The failure is logged once, with number=2 and name=tile3 for tile index 2.
        assertEquals(Arrays.asList("level_fail number=2 name=tile3"), events("level_fail"));
    }

    @Test
    public void tryAgainReloadsTheSameTileAndCountsTheRetry() {
        MainActivity activity = timeUp();
        // Try again reloads the same tile index and brings the top bar back, and the first retry
        // logs retry_count=1.
        click(activity, R.id.nextButton);
        runUntilLoaded(activity);
        assertEquals("Level 3/6", text(activity, R.id.levelText));
        assertEquals(2, activity.tileSpec.getIndex());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top).getVisibility());
        assertTrue(events("level_retry").get(0).contains("retry_count=1"));
    }

    @Test
    public void hintReloadsTheTileAndTurnsTheHintedTileUpright() {
        MainActivity activity = timeUp();
        // The hint reloads tile index 2 with a shorter 10000 ms timer.
        click(activity, R.id.hintButton);
        runUntilLoaded(activity);
        assertEquals(2, activity.tileSpec.getIndex());
        assertEquals(10000, timer(activity).getDuration());
        // Once the level settles, the hinted top-left cell is upright, dimmed to 0.7 alpha and
        // backed with the correct-answer colour.
        idle();
        ImageView hinted = activity.findViewById(CELLS[0]);
        assertEquals(0.7f, hinted.getAlpha(), 0.001f);
        assertEquals(ContextCompat.getColor(activity, R.color.answerCorrect),
                ((ColorDrawable) hinted.getBackground()).getColor());
        assertEquals(1, events("hint_clicked").size());
    }

    @Test
    public void aLevelIsWonWithFourUprightTilesAndOnlyOnce() {
        MainActivity activity = start(0);
        // Saved index 0 opens tile index 1, where all cells turn. Three upright tiles are not a
        // win, so the deck stays at position 1.
        for (int cell = 0; cell < 3; cell++) {
            while (tile(activity, cell).getRotation() != 0) click(activity, CELLS[cell]);
        }
        idle();
        assertEquals(1, TileDeck.getInstance().getPosition());

        solve(activity);
        idle();
        // A further onTurnDone after the win neither moves the deck a second time nor logs
        // tutorial_complete again.
        activity.onTurnDone();
        assertEquals(2, TileDeck.getInstance().getPosition());
        assertEquals(1, events("tutorial_complete").size());
    }

    @Test
    public void stoppingTheTimerOfAWonLevelIsNoTimeUp() {
        MainActivity activity = start(2);
        // Tile index 3 runs a 9500 ms timer.
        assertEquals(9500, timer(activity).getDuration());
        solve(activity);
        idle();
        // Winning stops the timer, and that stop must not be taken as running out of time.
        assertNotEquals(activity.getString(R.string.ranOutOfTime), text(activity, R.id.gameComplete));
        assertTrue(events("level_fail").isEmpty());

        click(activity, R.id.nextButton);
        runUntilLoaded(activity);
        // The next level's timer is left to expire, so exactly one level_fail is logged, for that
        // level alone.
        idle();
        assertEquals(1, events("level_fail").size());
    }

    @Test
    public void theDeckEndsInRandomTilesFromIndexThreeOn() {
        TileDeck deck = TileDeck.getInstance();
        // Position 5 is the last listed tile, which is not a bonus.
        deck.loadGrid(RuntimeEnvironment.getApplication(), 5);
        assertFalse(deck.nextTile().getBonus());
        // Two advances from 5 end at 6, so the position stops one past the last tile.
        deck.advance();
        deck.advance();
        assertEquals(6, deck.getPosition());
        Set<Integer> picked = new HashSet<>();
        // Every draw from there is a bonus tile named "tile" plus its index plus one. 300 draws
        // are expected to hit all of indexes 3, 4 and 5 and no other.
        for (int i = 0; i < 300; i++) {
            TileSpec spec = deck.nextTile();
            assertTrue(spec.getBonus());
            assertEquals("tile" + (spec.getIndex() + 1), spec.getResourceName());
            picked.add(spec.getIndex());
        }
        assertEquals(new HashSet<>(Arrays.asList(3, 4, 5)), picked);
    }

    @Test
    public void aTileTurnsByQuartersAndAMatchedTileTurnsOnUntilUpright() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new LinearLayout.LayoutParams(20, 20));
        // A lone tile built on a 20×20 view with a 40×40 bitmap, outside any activity.
        RotatingTile tile = new RotatingTile(view, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888),
                0, 0, RuntimeEnvironment.getApplication());
        final int[] done = {0};
        tile.callback = () -> done[0]++;
        // Each rotate adds 90 degrees: 270 + 90 wraps to 0, then 90 again.
        for (int expected : new int[]{90, 180, 270, 0, 90}) {
            tile.rotate(view, 0);
            assertEquals(expected, tile.getRotation());
        }
        idle();
        // Passing through 0 does not fire the callback while the tile is unmatched.
        assertEquals(0, done[0]);

        // markMatched turns the tile on from 90 until it is upright, fires the callback once and
        // dims it to 0.7.
        tile.markMatched();
        idle();
        assertEquals(0, tile.getRotation());
        assertEquals(1, done[0]);
        assertEquals(0.7f, view.getAlpha(), 0.001f);
    }
}
