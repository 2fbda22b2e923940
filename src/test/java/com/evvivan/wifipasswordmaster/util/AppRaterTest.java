/*
 * Checks AppRater through MainActivity's start, which calls AppRater.appLaunched; the launch count
 * and the dontshowagain flag live in the apprater preferences, which the tests seed to reach the
 * third start directly. Dialogs are taken from ShadowDialog and answered by clicking their
 * buttons, then the next dialog, toast or started activity is inspected.
 */
package com.evvivan.wifipasswordmaster.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evvivan.wifipasswordmaster.MainActivity;
import com.evvivan.wifipasswordmaster.SettingsActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE; this is the file whose launch_count and dontshowagain keys the tests
     * seed and check.
     */
    private final SharedPreferences rater = app.getSharedPreferences("apprater", 0);

    /** Starts MainActivity and returns the dialog that it left showing, if any. */
    private static AlertDialog launch() {
        // Each call builds a fresh MainActivity and so counts as one launch; a dialog from an
        // earlier launch is returned only while it still shows.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static AlertDialog answer(AlertDialog dialog, int button) {
        // The looper is idled so anything the click posts has run; the latest dialog may be the
        // same one when no new dialog appeared.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void launchedTwice() {
        // A stored count of 2 makes the next launch the third, the one the first test shows
        // asking.
        rater.edit().putLong("launch_count", 2).commit();
    }

    @Test
    public void theThirdStartAsksAndNoStopsItForGood() {
        // Launches one and two ask nothing; the third asks whether the user likes the app, and No
        // sets dontshowagain so a fourth asks nothing.
        assertNull(launch());
        assertNull(launch());
        AlertDialog like = launch();
        assertEquals("Do you like this app?", message(like));

        answer(like, DialogInterface.BUTTON_NEGATIVE);
        assertNull(launch());
        assertTrue(rater.getBoolean("dontshowagain", false));
    }

    @Test
    public void rateOkOpensTheStoreAndStopsTheQuestion() {
        launchedTwice();
        AlertDialog rate = answer(launch(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Would you rate it on the Play Store?", message(rate));

        answer(rate, DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.evvivan.wifipasswordmaster", market.getDataString());
        assertTrue(rater.getBoolean("dontshowagain", false));
    }

    @Test
    public void withoutAStoreOkSaysSoAndAsksAgainLater() {
        launchedTwice();
        // With checkActivities on, starting an activity that no app handles throws, as with no
        // store installed; the expected outcome is a toast and the flag left false, so a later
        // launch may ask again.
        shadowOf(app).checkActivities(true);
        answer(answer(launch(), DialogInterface.BUTTON_POSITIVE), DialogInterface.BUTTON_POSITIVE);

        assertEquals("Not found Google Play Store on your device.", ShadowToast.getTextOfLatestToast());
        assertFalse(rater.getBoolean("dontshowagain", false));
    }

    @Test
    public void notNowResetsTheCountAndDontAskAgainStopsIt() {
        launchedTwice();
        // Not now (the negative button) resets launch_count to 0, so the next launch doesn't ask;
        // Don't ask again (the neutral button) sets the flag.
        answer(answer(launch(), DialogInterface.BUTTON_POSITIVE), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, rater.getLong("launch_count", -1));
        assertNull(launch());

        launchedTwice();
        answer(answer(launch(), DialogInterface.BUTTON_POSITIVE), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(rater.getBoolean("dontshowagain", false));
        assertNull(launch());
    }

    @Test
    public void samsungStoreOpensItsAppElseItsWebPage() {
        // Without checkActivities the store's app intent counts as started; with it on and only an
        // http handler installed, the call must fall back to the store's web page for the same app
        // id.
        AppRater.openOnSamsungMarket(app, "org.example.app");
        assertEquals("samsungapps://ProductDetail/org.example.app", shadowOf(app).getNextStartedActivity().getDataString());

        shadowOf(app).checkActivities(true);
        SettingsActivityTest.installAppFor(Intent.ACTION_VIEW, "http");
        AppRater.openOnSamsungMarket(app, "org.example.app");
        assertEquals("http://www.samsungapps.com/appquery/appDetail.as?appId=org.example.app",
                shadowOf(app).getNextStartedActivity().getDataString());
    }
}
