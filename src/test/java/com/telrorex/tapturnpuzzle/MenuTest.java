/*
 * Checks the start menu and what hangs off it: the credits page, back handling, the sound toggle,
 * rate and share, the prompts tied to match counts, and the logo's deck check. Tests press
 * MainActivity's buttons or call its listeners. They read results from Robolectric's records of
 * dialogs, toasts, started intents, media players and the analytics log.
 */
package com.telrorex.tapturnpuzzle;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.malkarsoftware.thinkTapTurnPro.dbzq.m.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MenuTest extends AppTestBase {
    /**
     * The looper is run after the click, so effects such as a dismiss or a started activity have
     * happened before the test checks them.
     */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Compares the visibility of the three top-level layouts at once.
     */
    static void assertScreen(MainActivity activity, int start, int game, int credits) {
        assertEquals(start, activity.startMenuLayout.getVisibility());
        assertEquals(game, activity.gameLayout.getVisibility());
        assertEquals(credits, activity.creditsLayout.getVisibility());
    }

    @Test
    public void creditsPageAndItsHomeButton() {
        MainActivity activity = launch(-1);
        // The credits layer replaces both the menu and the game and logs credits_view once.
        click(activity, R.id.creditsButton);
        idle();
        assertScreen(activity, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
        // The page is loaded as it is, not as a data URL, which would end at the colour's '#'.
        String page = shadowOf((WebView) activity.findViewById(R.id.creditsTextView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains(activity.getString(R.string.programmer) + " " + activity.getString(R.string.programmer_name)));
        assertTrue(page.contains(activity.getString(R.string.backgroundArt)));
        assertTrue(page.contains("Icons made by"));
        assertEquals(1, events("credits_view").size());

        // Home brings back the menu and leaves Start enabled; the credits layer is hidden once its
        // fade ends.
        click(activity, R.id.homeCreditsButton);
        idle();
        assertScreen(activity, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
        assertTrue(activity.findViewById(R.id.startButton).isEnabled());
    }

    @Test
    public void backLeavesTheGameAndCreditsAndAsksBeforeExiting() {
        MainActivity activity = start(-1);
        idle();
        // Back from a level returns to the menu, and so does back from credits.
        activity.onBackPressed();
        idle();
        assertScreen(activity, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);

        click(activity, R.id.creditsButton);
        idle();
        activity.onBackPressed();
        idle();
        assertScreen(activity, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);

        // Back on the menu asks before exiting. No keeps the activity, and Yes finishes it.
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exitText), shadowOf(exit).getMessage().toString());
        press(exit, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backDoesNothingOnTheGameScreenWhileLocked() {
        MainActivity activity = start(-1);
        idle();
        // While backLocked is set, back leaves the game screen where it is.
        activity.backLocked = true;
        activity.onBackPressed();
        idle();
        assertScreen(activity, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
    }

    @Test
    public void soundButtonSwitchesSoundOffAndOn() {
        MainActivity activity = launch(-1);
        ImageView button = activity.findViewById(R.id.soundButton);
        // Sound off swaps the icon and stores false under soundSettings.
        click(activity, R.id.soundButton);
        assertEquals(R.drawable.aa_volume_off, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertFalse(SoundSettings.getInstance().isEnabled());
        assertFalse(prefs().getBoolean("soundSettings", true));
        List<ShadowMediaPlayer> created = new ArrayList<>();
        // Every player created from here on is recorded. One created while sound is off ends up
        // released (state END) and is not kept in players.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(shadow));
        SoundManager.getInstance().play(activity, "turn", false);
        idle();
        assertFalse(SoundManager.getInstance().players.containsKey("turn"));
        assertEquals(ShadowMediaPlayer.State.END, created.get(0).getState());

        // Sound on swaps the icon back and stores true.
        click(activity, R.id.soundButton);
        assertEquals(R.drawable.aa_volume_on, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertTrue(SoundSettings.getInstance().isEnabled());
        assertTrue(prefs().getBoolean("soundSettings", false));
    }

    @Test
    public void aStoppedSoundPlaysAgainOnlyWhileSoundIsOn() {
        Context context = RuntimeEnvironment.getApplication();
        SoundManager sounds = SoundManager.getInstance();
        sounds.play(context, "turn", false);
        MediaPlayer player = sounds.players.get("turn");
        assertTrue(player.isPlaying());
        // A stopped sound resumes on the same MediaPlayer when played again.
        sounds.stop("turn", true);
        assertFalse(player.isPlaying());
        sounds.play(context, "turn", false);
        assertTrue(player.isPlaying());

        sounds.stop("turn", true);
        // toggle returns the new state. While sound is off, play leaves the player stopped, and
        // the last toggle turns sound back on.
        assertFalse(SoundSettings.getInstance().toggle(context));
        sounds.play(context, "turn", false);
        assertFalse(player.isPlaying());
        assertTrue(SoundSettings.getInstance().toggle(context));
    }

    @Test
    public void rateShowsThePromptAndRateOpensTheStorePage() {
        MainActivity activity = launch(-1);
        // Rate logs rate_view and shows a prompt whose positive button opens this package's Play
        // Store page.
        click(activity, R.id.rateUsButton);
        assertEquals(1, events("rate_view").size());
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                store.getDataString());
    }

    @Test
    public void shareSendsTheStoreLink() {
        MainActivity activity = launch(-1);
        // Share puts a text/plain ACTION_SEND in a chooser, and its text holds this package's
        // store link.
        click(activity, R.id.shareButton);
        assertEquals(1, events("share_view").size());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + activity.getPackageName()));
    }

    @Test
    public void matchCountsPromptRateAtTenAndMilestonesFromTwentyFive() {
        MainActivity activity = launch(-1);
        // The listener is run by hand, and each start and end pair counts one match. A latest
        // dialog that differs from the one before marks a prompt.
        ScoreAnimationListener score = new ScoreAnimationListener(activity);
        List<Integer> prompted = new ArrayList<>();
        AlertDialog milestone = null;
        for (int match = 1; match <= 500; match++) {
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            score.onAnimationStart(null);
            score.onAnimationEnd(new ValueAnimator());
            AlertDialog after = ShadowAlertDialog.getLatestAlertDialog();
            if (after != before) prompted.add(match);
            if (match == 25) milestone = after;
        }
        // Prompts come at match 10 (the rate prompt, logged once) and at 25, 50, then each 100 up
        // to 500.
        assertEquals(Arrays.asList(10, 25, 50, 100, 200, 300, 400, 500), prompted);
        assertEquals(1, events("rate_view").size());
        // The milestone message holds the count between spaces, and its positive button opens the
        // share chooser.
        assertTrue(shadowOf(milestone).getMessage().toString().contains(" 25 "));

        press(milestone, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void theLogoCheckTellsOfMissingOrRepeatedTiles() throws Exception {
        MainActivity activity = launch(-1);
        click(activity, R.id.main_logo);
        // With the real tile list the logo check shows no toast.
        assertNull(ShadowToast.getLatestToast());

        // The deck's private tiles array is swapped by reflection. A repeated name and a name with
        // no matching resource each give one toast.
        Field tiles = TileDeck.class.getDeclaredField("tiles");
        tiles.setAccessible(true);
        tiles.set(TileDeck.getInstance(), new String[]{"tile1", "tile1"});
        click(activity, R.id.main_logo);
        tiles.set(TileDeck.getInstance(), new String[]{"tile1", "no_such_tile"});
        click(activity, R.id.main_logo);
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
