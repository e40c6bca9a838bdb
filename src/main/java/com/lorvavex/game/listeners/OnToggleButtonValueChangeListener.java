/*
 * Supplies a toggle button's starting state and receives each new boolean state.
 */
package com.lorvavex.game.listeners;

public interface OnToggleButtonValueChangeListener {
    boolean getInitialValue();
    void onToggleButtonValueChange(boolean value);
}
