/*
 * Callback that receives a radio button together with its new boolean value after a change.
 */
package com.lorvavex.game.listeners;

import com.lorvavex.game.sprites.RadioButton;

public interface OnRadioButtonValueChangeListener {
    void onRadioButtonValueChange(RadioButton radioButton, boolean value);
}
