package com.lorvavex.game.animations;

import com.lorvavex.game.sprites.Sprite;

/**
 * Jiggles a sprite around its starting position, stepping through the offset tables once per 0.05
 * s base cycle. The base repeats forever, so the shake ends only when onAnimationRepeat calls stop
 * once the total time passes wholeDuration. A wholeDuration of 0 shakes until stop is called from
 * outside. Both cancel and end put the sprite back at the position captured in the constructor.
 */
public class ShakeAnimation extends Animation {

  /**
   * Captured at construction, so a sprite moved after that is snapped back here when the shake
   * stops.
   */
  private final float originalX;
  private final float originalY;

  /**
   * Pixel offsets, times the magnitude, applied in turn, one pair per 0.05 s cycle. Both tables
   * must stay the same length, since index wraps on offsetX.length.
   */
  private final float[] offsetX = { -1, 1, -2, 1, -2, 1, -1, 1, };
  private final float[] offsetY = { 0, -1, 0, 1, -2, 0, 1, -1, };

  private float wholeDuration;
  private float timeElapsed;

  private int index;

  private float magnitude;

  public ShakeAnimation(final Sprite host) {

    this(host, 0, 1.0f);

  }

  public ShakeAnimation(final Sprite host, final float duration) {

    this(host, duration, 1.0f);

  }

  public ShakeAnimation(final Sprite host, final float duration, final float magnitude) {

    // Fixes the cycle at 0.05 s with infinite repeats; the requested duration is kept separately
    // in wholeDuration.
    super(host, 0.05f, INFINITE);

    this.originalX = host.getX();
    this.originalY = host.getY();
    this.wholeDuration = duration;
    this.magnitude = magnitude;

    this.timeElapsed = 0;
    this.index = 0;

  }

  @Override
  public void update(final float deltaTime) {

    super.update(deltaTime);

    // Added after super.update, so a repeat check made during this update sees the total from
    // before this frame.
    this.timeElapsed += deltaTime;

  }

  @Override
  public void onAnimate(final Object target, final float progress) {

    final Sprite sprite = (Sprite) target;
    // The offset grows with progress and is truncated to whole pixels. For example offsetX -1,
    // magnitude 3 and progress 0.5 give -1.5, which becomes -1.
    sprite.setX(originalX + (int) (offsetX[index] * magnitude * progress));
    sprite.setY(originalY + (int) (offsetY[index] * magnitude * progress));

  }

  @Override
  public void onAnimationStart(final Object target) {

    super.onAnimationStart(target);

    // do nothing

  }

  @Override
  public void onAnimationRepeat(final Object target) {

    // Example: with wholeDuration 0.3 the shake stops at the first cycle end after elapsed time
    // exceeds 0.3. stop then restores the position through onAnimationCancelled.
    if (wholeDuration != 0 && timeElapsed > wholeDuration) {

      stop();

    } else
      index = (index + 1) % offsetX.length;

  }

  @Override
  public void onAnimationEnd(final Object target) {

    // Reached only on a natural end, which the INFINITE base never reaches; the restore normally
    // comes from onAnimationCancelled.
    final Sprite sprite = (Sprite) target;
    sprite.setX(originalX);
    sprite.setY(originalY);

  }

  @Override
  public void onAnimationCancelled(final Object target) {

    final Sprite sprite = (Sprite) target;
    sprite.setX(originalX);
    sprite.setY(originalY);

  }

  public float getDuration() {

    return wholeDuration;

  }

  public float getMagnitude() {

    return magnitude;

  }

  public void setDuration(final float duration) {

    // Checked at the next cycle end, so a running shake picks up the change.
    wholeDuration = duration;

  }

  public void setMagnitude(final float magnitude) {

    this.magnitude = magnitude;

  }

}
