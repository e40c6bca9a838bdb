// Stand-in for the ad SDK, which is not served here: it shows no ads.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {

    public void onAdLoaded(T ad) { }

    public void onAdFailedToLoad(LoadAdError adError) { }
}
