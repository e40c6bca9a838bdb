/*
 * Counts run calls: the first call also runs runFirst, every call runs runAlways, and the call
 * whose count equals the constructor value also runs runLast.
 */
package com.lorvavex.game.util;

/**
 * an update counter based run-once device
 */
public class RunOnce implements Runnable {
  private int count = 0;
  private final int lastCount;

  public RunOnce(int count) {
    this.lastCount = count;
  }


  @Override
  public void run() {
    if (++count == 1) runFirst();
    runAlways();
    if (lastCount == count) runLast();
  }


  public void runFirst() {}
  public void runAlways() {}
  public void runLast() {}
}
