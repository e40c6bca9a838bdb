/*
 * Callback that receives a loaded duration value, in seconds, as a float.
 */
package com.lorvavex.game.listeners;

public interface OnLoadDurationValueListener {
    void onLoadDurationValueListener(float seconds);
}
