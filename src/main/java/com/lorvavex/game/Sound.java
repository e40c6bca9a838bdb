/*
 * Plays a sound at a given volume and releases it with dispose.
 */
package com.lorvavex.game;

public interface Sound {

  void play(float volume);

  void dispose();

}
