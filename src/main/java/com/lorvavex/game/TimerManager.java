package com.lorvavex.game;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared static registry that ticks every registered timer once per update.
 */
public class TimerManager {

  private static final List<Timer> timers = new ArrayList<>();

  public static void update(final float deltaTime) {

    // The lock guards the list against registration from other threads. Timers that unregister
    // themselves inside this loop re-enter it on the same thread.
    synchronized (timers) {

      // A copy of the list, since Timer.update may remove its own entry during the loop.
      for (final Timer timer : new ArrayList<>(timers)) {

        timer.update(deltaTime);

      }

    }

  }

  public static void registerTimer(final Timer timer) {

    synchronized (timers) {

      timers.add(timer);

    }

  }

  public static void unregisterTimer(final Timer timer) {

    synchronized (timers) {

      timers.remove(timer);

    }

  }

}
