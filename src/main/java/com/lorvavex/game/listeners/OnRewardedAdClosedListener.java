/*
 * Callback run when a rewarded ad closes, telling whether the reward was granted.
 */
package com.lorvavex.game.listeners;

public interface OnRewardedAdClosedListener {
    void onRewardedAdClosed(boolean isRewarded);
}
