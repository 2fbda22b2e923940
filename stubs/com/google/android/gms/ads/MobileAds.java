// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): MobileAds as SplashScreen calls it.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Nothing to set up without an ad service: initialization completes at once.
        listener.onInitializationComplete(new InitializationStatus() {});
    }

    public static void setAppVolume(float volume) {
        // No ad ever plays, so there is no volume to apply.
    }
}
