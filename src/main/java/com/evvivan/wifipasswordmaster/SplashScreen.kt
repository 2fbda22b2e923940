/*
 * Shows a splash screen that sends users to an intro screen while the "pref_intro" preference is
 * unset or true, and otherwise animates a welcome text and tries to load a full-screen ad before
 * opening the main screen. The ad listener and two delayed callbacks all check isActive, which
 * reads the paused flag kept by onPause and onResume. Main-screen navigation starts only while the
 * screen is active; otherwise the activity just finishes. Navigation follows one of three paths:
 * the ad is closed, a load failure is followed by a 1.2 second wait, or no ad has loaded after 4.8
 * seconds.
 */
package com.evvivan.wifipasswordmaster

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

class SplashScreen : AppCompatActivity() {
    lateinit var interstitialAd: InterstitialAd
    private var paused = false

    private val isActive: Boolean
        get() = !isFinishing && !paused


    /**
     * Finishing right after starting the main screen keeps the splash screen out of the back
     * stack; any exception from starting it is ignored, so the splash screen stays open.
     */
    private fun launchMainActivity() {
        try {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        } catch (e: Exception) {
        }
    }

    private object InitializationListener : OnInitializationCompleteListener {
        override fun onInitializationComplete(status: InitializationStatus) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        // creating intro for first time
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val isFirstTime = sharedPreferences.getBoolean("pref_intro", true)
        // The default of true means an unset preference counts as a first launch; returning early
        // skips all ad setup.
        if (isFirstTime) {
            // launch intro activity
            val intent = Intent(this, IntroActivity::class.java)
            startActivity(intent)
            finish()
            return
        }

        val slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up)
        val animTextView = findViewById<TextView>(R.id.tvWelcome)
        animTextView.animation = slideUp

        MobileAds.initialize(this, InitializationListener)
        MobileAds.setAppVolume(0.3f)
        interstitialAd = InterstitialAd(this).apply {
            adUnitId = getString(R.string.ads_interstitial)
        }
        val adRequest = AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice(getString(R.string.test_device_id_1))
            .addTestDevice(getString(R.string.test_device_id_2))
            .addTestDevice(getString(R.string.test_device_id_3))
            .addTestDevice(getString(R.string.test_device_id_4))
            .build()
        interstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                // A late-loading ad is not shown if the screen was paused or finishing meanwhile;
                // the activity closes instead of opening the main screen.
                if (isActive) {
                    interstitialAd.show()
                    val animTextView = findViewById<TextView>(R.id.tvWelcome)
                    animTextView.visibility = View.GONE
                } else {
                    finish()
                }
            }

            // The main screen opens only after the user dismisses the shown ad.
            override fun onAdClosed() {
                launchMainActivity()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                // Waits 1200 ms after a failed load, then leaves, rechecking isActive at that
                // moment.
                Handler().postDelayed(
                    {
                        if (isActive) launchMainActivity() else finish()
                    },
                    1200L
                )

            }
        }
        interstitialAd.loadAd(adRequest)
        // The 4800 ms timeout returns early once an ad has loaded, because onAdLoaded then
        // controls navigation.
        Handler().postDelayed(
            {
                if (interstitialAd.isLoaded) return@postDelayed
                if (isActive) launchMainActivity() else finish()
            },
            4800L
        )
    }

    /**
     * Setting paused before the superclass call makes pending callbacks see the screen as
     * inactive.
     */
    override fun onPause() {
        paused = true
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        paused = false
    }


    companion object {
        val TAG: String = "javaClass"
    }
}
