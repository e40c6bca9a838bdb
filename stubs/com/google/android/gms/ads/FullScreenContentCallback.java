// Stand-in for the ad SDK, which is not served here: it shows no ads.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdClicked() { }

    public void onAdDismissedFullScreenContent() { }

    public void onAdFailedToShowFullScreenContent(AdError adError) { }
}
