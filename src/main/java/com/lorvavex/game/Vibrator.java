/*
 * Vibrates the device through the Android vibrator service, but only when the game has vibration
 * enabled.
 */
package com.lorvavex.game;

import android.annotation.SuppressLint;
import android.content.Context;

public class Vibrator {

  private final Game game;
  private final android.os.Vibrator vibrator;

  public Vibrator(final Game game) {

    this.game = game;

    this.vibrator = (android.os.Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);

  }

  @SuppressLint("MissingPermission")
  public void vibrate(final float seconds) {

    // Seconds are converted to milliseconds and truncated, e.g. 0.25 s becomes 250 ms.
    vibrate((long) (seconds * 1000f));

  }

  @SuppressLint("MissingPermission")
  public void vibrate(final long millis) {

    if (game.isVibrationEnabled()) {

      vibrator.vibrate(millis);

    }

  }

}
