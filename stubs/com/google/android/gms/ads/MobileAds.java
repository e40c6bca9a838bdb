// Stand-in for the ad SDK, which is not served here: it shows no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public interface OnInitializationCompleteListener {
        void onInitializationComplete(Object initializationStatus);
    }

    /** Initializes nothing and reports completion at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // This passes null, where the SDK passes an InitializationStatus.
        listener.onInitializationComplete(null);
    }
}
