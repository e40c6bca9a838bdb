/*
 * Runs a Runnable after a delay, or repeatedly at a period, driven by game-frame time and not by a
 * clock. The factories create and start a Timer; start registers it with TimerManager, which calls
 * update with each frame's delta. update accumulates runTime and fires once it passes period. A
 * one-shot timer unregisters itself after firing. enabled gates every call, and running tracks
 * whether the timer is in the manager's list.
 */
package com.lorvavex.game;

import com.lorvavex.game.util.Logger;

public class Timer {

  private Runnable runnable;

  private boolean enabled = true;
  private boolean running = false;

  private float runTime = 0;
  private float period = 0;
  private boolean repeat = false;

  /**
   * Private, so Timers come only from schedule and scheduleAtFixedRate.
   */
  private Timer() {

    // do nothing

  }

  public void start() {

    // The running check prevents the same timer being registered twice.
    if (enabled && !running) {

      TimerManager.registerTimer(this);
      running = true;

    }

  }

  public void restart() {

    if (enabled) {

      if (!running) {

        TimerManager.registerTimer(this);
        running = true;

      }
      // Resets elapsed time even when the timer was already running.
      runTime = 0;

    }

  }

  public void stop() {

    if (enabled) {

      runTime = 0;
      TimerManager.unregisterTimer(this);
      running = false;

    }

  }

  public static Timer schedule(final Runnable runnable, final float delay) {

    final Timer timer = new Timer();
    timer.repeat = false;
    timer.runnable = runnable;
    timer.period = delay;
    timer.start();

    return timer;

  }

  public static Timer scheduleAtFixedRate(final Runnable runnable, final float period) {

    final Timer timer = new Timer();
    timer.repeat = true;
    timer.runnable = runnable;
    timer.period = period;
    timer.start();

    return timer;

  }

  public void update(final float deltaTime) {

    if (enabled && running) {

      runTime += deltaTime;
      // The test is strict. With period 1.0 and deltas of 0.6, the second update reaches 1.2 and
      // fires, leaving 0.2. It fires at most once per update, even if the delta covers several
      // periods.
      if (runTime > period) {

        Logger.debug("#: timer triggered: %f > %f", runTime, period);

        runTime -= period;
        if (runnable != null)
          runnable.run();

        if (!repeat) {

          this.running = false;
          TimerManager.unregisterTimer(this);

        }

      }

    }

  }

  public void setEnabled(final boolean enabled) {

    // Disabling also stops the timer; enabling again does not restart it.
    if (!enabled && running) {

      running = false;
      TimerManager.unregisterTimer(this);

    }
    this.enabled = enabled;

  }

  public void setRunning(final boolean running) {

    // Unlike start, this does not check enabled.
    if (!running && this.running)
      TimerManager.unregisterTimer(this);
    else if (running && !this.running)
      TimerManager.registerTimer(this);
    this.running = running;

  }

  public boolean isEnabled() {

    return enabled;

  }

  public boolean isRunning() {

    return running;

  }

}
