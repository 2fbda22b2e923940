/*
 * Counts app launches in a private preferences file and, from the third launch on, asks whether
 * the user likes the app before offering a Play Store rating page. appLaunched must run first,
 * because it sets the package name and creates the shared editor that every dialog button writes
 * through. Answering no, rating, or choosing not to be asked again sets a flag that stops all
 * later prompts, while 'not now' restarts the count. A separate helper opens the Samsung store
 * page.
 */
package com.evvivan.wifipasswordmaster.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.evvivan.wifipasswordmaster.R;

public class AppRater {
    /**
     * This placeholder stays until appLaunched replaces it with the real package name, and the
     * rate button builds its store link from it.
     */
    private static String appPackage = "YOUR-PACKAGE-NAME";
    /**
     * The editor is created in appLaunched only while prompting is still allowed. The button
     * handlers check it for null and commit through this same editor.
     */
    private static SharedPreferences.Editor prefsEditor = null;

    public static void appLaunched(Context context) {
        appPackage = context.getPackageName();
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once the flag is set, the method returns before touching the editor, so the count stops
        // growing and no dialog appears.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        prefsEditor = prefs.edit();
        long launch_count = prefs.getLong("launch_count", 0);
        launch_count++;
        prefsEditor.putLong("launch_count", launch_count);
        // Zero means no first-launch time has been recorded yet, so the current time is written
        // only on the first counted launch.
        long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            prefsEditor.putLong("date_firstlaunch", date_firstLaunch);
        }
        // Example with fresh prefs: the count goes 1, 2, 3, and the third launch shows the dialog.
        // It appears again on every later launch until a button resets the count or sets the flag.
        if (launch_count >= 3) {
            showLikeDialog(context);
        }
        // Showing a dialog does not block, so this apply runs at once and saves the new count
        // before any button is pressed.
        prefsEditor.apply();
    }

    private static void showRateDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.alert_rate_message));
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                Uri uri = Uri.parse("market://details?id=" + appPackage);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(goToMarket);
                    // The flag is set only after the store activity starts. If no store app
                    // exists, the toast appears and the user is asked again on a later launch.
                    if (prefsEditor != null) {
                        prefsEditor.putBoolean("dontshowagain", true);
                        prefsEditor.commit();
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "Not found Google Play Store on your device.", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(context.getString(R.string.not_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (prefsEditor != null) {
                    // Zeroing the count means the next two launches stay silent and the third one
                    // asks again.
                    prefsEditor.putLong("launch_count", 0);
                    prefsEditor.commit();
                }
                dialog.dismiss();
            }
        });
        builder.setNeutralButton(context.getString(R.string.alert_button_dont_ask_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                if (prefsEditor != null) {
                    prefsEditor.putBoolean("dontshowagain", true);
                    prefsEditor.commit();
                }
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Public entry point that only forwards to the private Samsung store helper.
     */
    public static void openOnSamsungMarket(Context context, String packageName) {
        openSamsungAppStore(context, packageName);
    }

    private static void showLikeDialog(final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.alert_like_mes));
        // Yes does not rate directly; it opens the second dialog, which asks for the rating.
        builder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showRateDialog(context);
            }
        });
        builder.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (prefsEditor != null) {
                    prefsEditor.putBoolean("dontshowagain", true);
                    prefsEditor.commit();
                }
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();

    }

    private static void openSamsungAppStore(Context context, String packageName) {
        try {
            // Tries the Samsung store app scheme first. NEW_TASK lets the activity start from a
            // context that is not an activity.
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("samsungapps://ProductDetail/" + packageName));
            goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToMarket);

        } catch (ActivityNotFoundException e1) {
            // If no app handles that scheme, the code falls back to the store's web page for the
            // same package.
            Intent marketIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId="
                            + packageName));
            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(marketIntent);
        }

    }

}
