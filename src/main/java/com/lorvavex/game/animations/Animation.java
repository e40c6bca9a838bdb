package com.lorvavex.game.animations;

import com.lorvavex.game.Graphics;

/**
 * Drives a time-based effect on a target through update(deltaTime), passing subclasses a progress
 * value in onAnimate. start resets the timing and calls onAnimationStart. Each cycle lasts
 * duration; the animation ends after repeatCount + 1 cycles unless repeatCount is INFINITE. stop
 * cancels the animation through onAnimationCancelled. Both a natural end and stop run the
 * onAnimationEnded callback.
 */
public abstract class Animation {

  /**
   * Passed as repeatCount, this means the animation never ends by itself, only through stop.
   */
  public static final int INFINITE = -1;

  public static final int NONE = 0;
  public static final int SCREEN_IN = 1;
  public static final int SCREEN_OUT = 2;
  public static final int FADE_IN = 3;
  public static final int FADE_OUT = 4;
  public static final int SLIDE_IN = 5;
  public static final int SLIDE_OUT = 6;

  private final Object target;

  private final float duration;
  private final int repeatCount;

  private boolean animating;

  private Runnable onAnimationEnded;

  /**
   * time is the elapsed time within the current cycle; counter is the number of completed cycles.
   */
  private float time;
  private int counter;

  public Animation(final Object target, final float duration, final int repeatCount) {

    this.target = target;
    this.duration = duration;
    this.repeatCount = repeatCount;

    this.animating = false;

  }

  public Animation(final Object host, final float duration) {

    this(host, duration, 0);

  }

  public void start() {

    animating = true;
    time = 0;
    counter = 0;

    onAnimationStart(target);

  }

  public void stop() {

    animating = false;

    onAnimationCancelled(target);

    // Runs on cancel too, so callers get the callback however the animation finishes.
    if (onAnimationEnded != null)
      onAnimationEnded.run();

  }

  public void update(final float deltaTime) {

    if (animating) {

      time += deltaTime;
      // At the end of a cycle onAnimate gets exactly 1.0. With repeatCount 2, counter reaches 3
      // after the third cycle, which ends the animation.
      if (time > duration) {

        onAnimate(target, 1.0f);
        if (repeatCount != INFINITE && ++counter > repeatCount) {

          animating = false;

          onAnimationEnd(target);

          if (onAnimationEnded != null)
            onAnimationEnded.run();

          return;

        }

        // The next cycle starts with the overshoot, as Timer.update keeps it.
        time -= duration;
        onAnimationRepeat(target);

      } else
        onAnimate(target, (time % duration) / duration);

    }

  }

  public void setOnAnimationEnded(final java.lang.Runnable onAnimationEnded) {

    this.onAnimationEnded = onAnimationEnded;

  }

  public abstract void onAnimate(Object target, float progress);

  public void onAnimationStart(final Object target) {

    // do nothing

  }

  public void onAnimationRepeat(final Object target) {

    // do nothing

  }

  public void onAnimationCancelled(final Object target) {

    // do nothing

  }

  public void onAnimationEnd(final Object target) {

    // do nothing

  }

  /**
   * The default does nothing; subclasses may draw extra content here.
   */
  public void render(final Graphics graphics) {

    // do nothing

  }

}
