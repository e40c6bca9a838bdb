/*
 * Callback that receives a single loaded String value once it is available.
 */
package com.lorvavex.game.listeners;

public interface OnLoadStringValueListener {
    void onLoadStringValue(String value);
}
