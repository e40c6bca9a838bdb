/*
 * Callback that receives a single loaded int value once it is available.
 */
package com.lorvavex.game.listeners;

public interface OnLoadIntegerValueListener {
    void onLoadIntegerValueListener(int value);
}
