// Stand-in for the rate-prompt library, which is obfuscated and not served here. It counts the
// app's launches and remembers the install and last prompt dates, and asks the user to rate the
// app in the store once the caller's conditions hold.
package a.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import lib.event.callback.IntCallback;

public final class a {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final a instance = new a();

    private Context context;
    private int daysUntilPrompt = 10;
    private int launchesUntilPrompt = 10;
    private int daysBetweenReminders = 1;
    private boolean laterButton = true;
    private boolean debug = false;
    private IntCallback callback;

    public static a a(Context context) {
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** Days since install before the prompt may show. */
    public a b(int days) {
        daysUntilPrompt = days;
        return this;
    }

    /** Launches before the prompt may show. */
    public a a(int launches) {
        launchesUntilPrompt = launches;
        return this;
    }

    /** Days from one prompt to the next. */
    public a c(int days) {
        daysBetweenReminders = days;
        return this;
    }

    public a a(boolean showLater) {
        laterButton = showLater;
        return this;
    }

    /** In debug the prompt shows whatever the conditions. */
    public a b(boolean debugMode) {
        debug = debugMode;
        return this;
    }

    public a a(IntCallback valueCallback) {
        callback = valueCallback;
        return this;
    }

    /** Records a launch; the first one also marks the install date. */
    public void a() {
        SharedPreferences prefs = prefs();
        prefs.edit()
                .putLong("installed", prefs.getLong("installed", System.currentTimeMillis()))
                .putInt("launches", prefs.getInt("launches", 0) + 1)
                .apply();
    }

    /** Asks the user to rate the app when the conditions hold. */
    public void a(final Activity activity) {
        SharedPreferences prefs = prefs();
        long now = System.currentTimeMillis();
        boolean due = prefs.contains("installed")
                && now - prefs.getLong("installed", now) >= daysUntilPrompt * DAY
                && prefs.getInt("launches", 0) >= launchesUntilPrompt
                && now - prefs.getLong("reminded", 0) >= daysBetweenReminders * DAY;
        if (!due && !debug) return;

        prefs.edit().putLong("reminded", now).apply();
        DialogInterface.OnClickListener buttons = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                }
                if (callback != null) callback.onValue(which);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage("Enjoying the game? Please rate it in the store.")
                .setPositiveButton("Rate", buttons);
        if (laterButton) builder.setNeutralButton("Later", buttons);
        builder.show();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("rate_prompt", Context.MODE_PRIVATE);
    }
}
