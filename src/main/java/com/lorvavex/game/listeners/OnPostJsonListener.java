/*
 * Callback pair that reports whether sending JSON completed or failed, with no payload.
 */
package com.lorvavex.game.listeners;

public interface OnPostJsonListener {
    void onComplete();
    void onError();
}
