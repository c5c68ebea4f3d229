package com.telrorex.tapturnpuzzle;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.malkarsoftware.thinkTapTurnPro.dbzq.m.R;

import hotchemi.android.rate.AppRate;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Launches MainActivity on Robolectric and plays it through its own views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final int[] CELLS = {R.id.topLeft, R.id.topRight, R.id.bottomLeft, R.id.bottomRight};

    @Before
    public void resetProcessState() throws Exception {
        // Robolectric's MediaPlayer plays only the data sources that a test registers; on a
        // device the host does this.
        Context context = RuntimeEnvironment.getApplication();
        for (String sound : new String[]{"turn", "try_again", "level_complete"}) {
            int id = context.getResources().getIdentifier(sound, "raw", context.getPackageName());
            ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + id),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        // The process-wide sound state would otherwise carry over from an earlier test.
        SoundManager.getInstance().players.clear();
        SoundSettings.getInstance().enable(context);
        // The rate library keeps the first Application it is handed; each test has a new one.
        Field rate = AppRate.class.getDeclaredField("singleton");
        rate.setAccessible(true);
        rate.set(null, null);
    }

    /** MainActivity's own preferences: getPreferences names them after its class. */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(MainActivity.class.getName(), Context.MODE_PRIVATE);
    }

    /** Launches with savedIndex as the last won tile (-1: a first run) and lets the menu settle. */
    static MainActivity launch(int savedIndex) {
        if (savedIndex >= 0) prefs().edit().putInt("currentLevel", savedIndex).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Launches as above, taps Start and stops once the level shows (tile savedIndex + 1). */
    static MainActivity start(int savedIndex) {
        MainActivity activity = launch(savedIndex);
        click(activity, R.id.startButton);
        runUntilLoaded(activity);
        return activity;
    }

    /** Runs every animation to its end, a level timer too. */
    static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
    }

    /**
     * Runs the main looper only until the loading level shows (FadeInListener makes the hand
     * opaque right after loadLevel), before its timer can run out.
     */
    static void runUntilLoaded(MainActivity activity) {
        for (int i = 0; activity.handView.getAlpha() < 1f && i < 10000; i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The tile that a cell's click turns, or null when the cell takes no clicks. */
    static RotatingTile tile(MainActivity activity, int cell) {
        View.OnClickListener listener = shadowOf(activity.<View>findViewById(CELLS[cell])).getOnClickListener();
        return listener == null ? null : ((TileClickListener) listener).tile;
    }

    /** Taps every turnable tile until it is upright. */
    static void solve(MainActivity activity) {
        for (int cell = 0; cell < 4; cell++) {
            RotatingTile tile = tile(activity, cell);
            while (tile != null && tile.getRotation() != 0) click(activity, CELLS[cell]);
        }
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The analytics events of that name logged so far, each with its parameters. */
    static List<String> events(String name) {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.split(" ")[0].equals(name)) events.add(item.msg);
        }
        return events;
    }
}
