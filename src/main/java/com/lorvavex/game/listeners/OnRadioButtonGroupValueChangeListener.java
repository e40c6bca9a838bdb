/*
 * Callback that receives the String key of a radio button group after its value changes.
 */
package com.lorvavex.game.listeners;

public interface OnRadioButtonGroupValueChangeListener {
    void onRadioButtonGroupValueChange(String key);
}
