/*
 * Checks the cold start. SplashActivity hands over to MainActivity and finishes, MainActivity
 * opens on the start menu, and the deck resumes from the saved level.
 */
package com.telrorex.tapturnpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.malkarsoftware.thinkTapTurnPro.dbzq.m.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestBase {
    @Test
    public void splashOpensTheStartMenuAndLoadsTheDeck() {
        // The splash shows a single content view and starts MainActivity at once.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount());
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built with the splash's own intent. After idle the start button has faded in and the
        // deck offers tile1 first.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, activity.startMenuLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.gameLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.creditsLayout.getVisibility());
        idle();
        assertEquals(1f, activity.findViewById(R.id.startButton).getAlpha(), 0f);
        assertEquals("tile1", TileDeck.getInstance().nextTile().getResourceName());
    }

    @Test
    public void theSavedLevelIsWhereTheDeckResumes() {
        // Saved level 3 puts the deck at position 4, the tile after the last one won.
        launch(3);
        assertEquals(4, TileDeck.getInstance().getPosition());
    }
}
