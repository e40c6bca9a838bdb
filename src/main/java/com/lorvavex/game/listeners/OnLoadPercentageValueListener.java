/*
 * Callback that receives a single loaded percentage value as a float.
 */
package com.lorvavex.game.listeners;

public interface OnLoadPercentageValueListener {
    void onLoadPercentageValueListener(float percentage);
}
