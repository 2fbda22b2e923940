/*
 * Checks SplashScreen's two paths: a first run opens IntroActivity at once, while a returning user
 * sees the welcome text and reaches MainActivity after the interstitial ad fails to load or is
 * closed, and not at all while paused. Started activities are read from the application's shadow,
 * and the main looper is advanced by hand so delayed steps run only when a test says.
 */
package com.evvivan.wifipasswordmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.TranslateAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * pref_intro false is what IntroActivity's Done stores, so this marks the intro as seen before
     * the splash is built; the controller is returned unbuilt so each test can drive the lifecycle
     * steps itself.
     */
    private static ActivityController<SplashScreen> returningUser() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("pref_intro", false).commit();
        return Robolectric.buildActivity(SplashScreen.class);
    }

    @Test
    public void firstRunOpensTheIntroAndFinishes() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        assertEquals(IntroActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void returningUserSeesTheWelcomeThenMainActivityAfterTheFailedAdLoad() {
        // Only create runs first, so the welcome view and its 800 ms slide-in animation can be
        // checked before start and resume.
        ActivityController<SplashScreen> controller = returningUser().create();
        SplashScreen splash = controller.get();
        View welcome = splash.findViewById(R.id.tvWelcome);
        assertEquals(View.VISIBLE, welcome.getVisibility());
        assertTrue(welcome.getAnimation() instanceof TranslateAnimation);
        assertEquals(800, welcome.getAnimation().getDuration());
        controller.start().postCreate(null).resume().visible();

        // Well before the 4.8 s timer: only the failed load can have moved on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anAdLoadedWhileActiveIsShownAndItsCloseOpensMainActivity() {
        SplashScreen splash = returningUser().setup().get();

        // Calling the ad listener directly drives the ad callbacks: once loaded, the welcome text
        // hides and nothing may start until the ad is closed.
        splash.interstitialAd.getAdListener().onAdLoaded();
        assertEquals(View.GONE, splash.findViewById(R.id.tvWelcome).getVisibility());
        assertNull(nextStarted());

        splash.interstitialAd.getAdListener().onAdClosed();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void whilePausedTheSplashOnlyFinishes() {
        // Paused before the load arrives, the splash must leave the welcome shown and, five
        // seconds later, be finishing without having started MainActivity.
        SplashScreen splash = returningUser().setup().pause().get();

        splash.interstitialAd.getAdListener().onAdLoaded();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tvWelcome).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertNull(nextStarted());
        assertTrue(splash.isFinishing());
    }
}
