/*
 * Drives the app from its splash screen through each activity it starts, printing the route and
 * the visible texts of the final screen. main runs both tests through JUnitCore and turns the
 * outcome into the exit code. Each test calls start, which loops: advance the main looper, take
 * the next started intent, then build that activity with it.
 */
package com.evvivan.wifipasswordmaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start in its host, not a test: launches SplashScreen under Robolectric, lets the app's
 * timers run, follows each activity that the app starts and prints the screen it ends on, once for
 * a first-run user and once for a returning user. Run: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Prints the trace of each failed test, then exits with 0 only when all tests passed, so a
     * calling script can check the result.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void firstRunUser() throws Exception {
        start("a first-run user");
    }

    @Test
    public void returningUser() throws Exception {
        // IntroActivity's Done is what stores pref_intro as false, so this puts the app in the
        // state after the intro was seen; commit writes synchronously, before the splash is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("pref_intro", false).commit();
        start("a returning user");
    }

    private static void start(String who) throws Exception {
        System.out.println("== SplashScreen, for " + who);
        Activity activity = Robolectric.buildActivity(SplashScreen.class).setup().get();
        while (true) {
            // Each round advances the main looper by five seconds so delayed runnables such as
            // timers fire; a round that starts no activity ends the walk, and the current activity
            // is the end screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                break;
            }
            System.out.println("-> " + next.getComponent().getShortClassName());
            // The class named by the intent is loaded by reflection and built with that same
            // intent, so the new activity sees the extras the app passed.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Ends on " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : "") + ", showing:");
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // Hidden views are skipped with their whole subtree; only non-empty texts are printed, in
        // depth-first order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
