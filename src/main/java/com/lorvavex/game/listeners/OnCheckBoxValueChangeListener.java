/*
 * Callback that receives the new checked state each time CheckBox.setChecked runs.
 */
package com.lorvavex.game.listeners;

public interface OnCheckBoxValueChangeListener {
    void onCheckBoxValueChange(boolean checked);
}
