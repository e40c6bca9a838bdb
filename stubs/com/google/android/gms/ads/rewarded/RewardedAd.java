// Stand-in for the ad SDK, which is not served here: it shows no ads.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class RewardedAd {

    public interface RewardItem {
        int getAmount();
        String getType();
    }

    public interface OnUserEarnedRewardListener {
        void onUserEarnedReward(RewardItem rewardItem);
    }

    private FullScreenContentCallback callback;

    /** Hands the callback an ad at once. */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        // This ignores the unit id and the request, and it never fails to load, unlike the SDK.
        callback.onAdLoaded(new RewardedAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Displays nothing, grants no reward and reports the dismissal at once. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
