package com.lorvavex.game.animations;

import com.lorvavex.game.sprites.Sprite;

/**
 * Moves a sprite in a straight line from its position at construction to a target over one
 * duration. A natural end places it exactly on the target, while cancelling returns it to the
 * start.
 */
public class TranslateAnimation extends Animation {

  private final float originalX;
  private final float originalY;

  private final float targetX;
  private final float targetY;

  public TranslateAnimation(final Sprite host, final float targetX, final float targetY, final float duration) {

    super(host, duration);

    this.originalX = host.getX();
    this.originalY = host.getY();
    this.targetX = targetX;
    this.targetY = targetY;

  }

  @Override
  public void onAnimate(final Object target, final float progress) {

    final Sprite sprite = (Sprite) target;
    // Example: from x 10 to x 50, progress 0.25 gives x 20.
    sprite.setX(originalX + (targetX - originalX) * progress);
    sprite.setY(originalY + (targetY - originalY) * progress);

  }

  @Override
  public void onAnimationEnd(final Object target) {

    final Sprite sprite = (Sprite) target;
    // Sets the target exactly, with no float drift from interpolation.
    sprite.setX(targetX);
    sprite.setY(targetY);

  }

  @Override
  public void onAnimationCancelled(final Object target) {

    final Sprite sprite = (Sprite) target;
    sprite.setX(originalX);
    sprite.setY(originalY);

  }

}
