// Stand-in for the ad SDK, which is not served here: it shows no ads.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
