// Stand-in for an ad service that is not rebuilt here; there is no ad network, so ads never fill.
package com.homesdk.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/** Asks the user to rate the app in the store and remembers that it was rated. */
public final class RateApp {
    static final String PREFS = "rateapp";
    static final String KEY_RATED = "rated";

    private RateApp() {
    }

    public static boolean isRated(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_RATED, false);
    }

    /** Opens the store page of this app and records that it was rated. */
    public static void redirectToApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app on this device; the choice is still recorded.
        }
        SharedPreferences.Editor editor = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_RATED, true);
        editor.apply();
    }

    /** Shows a dialog: "Rate now" opens the store, "Not now" finishes the activity if asked to. */
    public static void showRateOption(final Activity activity, final boolean finishOnNotNow, Drawable icon,
            String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Rate this app");
        builder.setMessage(message != null ? message : "If you like this app, please rate it.");
        if (icon != null) {
            builder.setIcon(icon);
        }
        builder.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                redirectToApp(activity);
            }
        });
        builder.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (finishOnNotNow) {
                    activity.finish();
                }
            }
        });
        builder.show();
    }
}
