package com.lorvavex.game.animations;

import com.lorvavex.game.sprites.Sprite;

/**
 * Scales a sprite's size by a factor over one duration while keeping its centre fixed. Position
 * and size are interpolated together from the values captured at construction. A natural end
 * applies the exact target values, and cancelling restores the original ones.
 */
public class ZoomAnimation extends Animation {

  private final float originalX;
  private final float originalY;
  private final float originalWidth;
  private final float originalHeight;

  private final float targetX;
  private final float targetY;
  private final float targetWidth;
  private final float targetHeight;

  public ZoomAnimation(final Sprite host, final float duration, final float scale) {

    super(host, duration);

    this.originalX = host.getX();
    this.originalY = host.getY();
    this.originalWidth = host.getWidth();
    this.originalHeight = host.getHeight();

    // A scale below 1 shrinks the sprite; a scale of 1 changes nothing.
    this.targetWidth = originalWidth * scale;
    this.targetHeight = originalHeight * scale;
    // Shifts the origin by half the size change to keep the centre. Example: width 100 and scale
    // 1.5 give width 150, so x moves left by 25.
    this.targetX = originalX - (targetWidth - originalWidth) / 2;
    this.targetY = originalY - (targetHeight - originalHeight) / 2;

  }

  @Override
  public void onAnimate(final Object target, final float progress) {

    final Sprite sprite = (Sprite) target;
    sprite.setX(originalX + (targetX - originalX) * progress);
    sprite.setY(originalY + (targetY - originalY) * progress);
    // Size and position use the same progress, so the centre stays fixed throughout the zoom.
    sprite.setWidth(originalWidth + (targetWidth - originalWidth) * progress);
    sprite.setHeight(originalHeight + (targetHeight - originalHeight) * progress);

  }

  @Override
  public void onAnimationEnd(final Object target) {

    final Sprite sprite = (Sprite) target;
    // Sets the exact target values, with no float drift from interpolation.
    sprite.setX(targetX);
    sprite.setY(targetY);
    sprite.setWidth(targetWidth);
    sprite.setHeight(targetHeight);

  }

  @Override
  public void onAnimationCancelled(final Object target) {

    final Sprite sprite = (Sprite) target;
    // Cancelling undoes the whole zoom, not just the last step.
    sprite.setX(originalX);
    sprite.setY(originalY);
    sprite.setWidth(originalWidth);
    sprite.setHeight(originalHeight);

  }

}
