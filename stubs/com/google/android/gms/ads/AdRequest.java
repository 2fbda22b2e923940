// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): AdRequest as SplashScreen builds it.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            // Test devices matter only to a real ad server.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
