/*
 * Supplies a spinner's starting value and receives each new String value it changes to.
 */
package com.lorvavex.game.listeners;

public interface OnSpinnerValueChangeListener {
    String getInitialValue();
    void onSpinnerValueChange(String value);
}
