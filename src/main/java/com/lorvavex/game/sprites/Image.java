/*
 * Shows a pixmap through a child sprite built for the active backend: a GLImage when the game uses
 * OpenGL and a CImage otherwise. The child sits at this sprite's origin, and width and height
 * changes go to both this sprite and the child. When animation is enabled and the pixmap has more
 * than one page, update steps the child through the pages once per animationDuration, measured in
 * the units of elapsedTime.
 */
package com.lorvavex.game.sprites;

import com.lorvavex.game.Game;
import com.lorvavex.game.Pixmap;
import com.lorvavex.game.sprites.canvas.CImage;
import com.lorvavex.game.sprites.gles.GLImage;

public class Image
  extends Sprite
{
  private float animationDuration;
  private boolean animationEnabled;
  private final Sprite image;
  private final Pixmap pixmap;
  private float time;
  
  public Image(Game game, float x, float y, float width, float height, Pixmap pixmap)
  {
    super(game, x, y, width, height);
    if (game.isUseOpenGL()) {
      image = new GLImage(game, 0.0F, 0.0F, width, height, pixmap);
    } else {
      image = new CImage(game, 0.0F, 0.0F, width, height, pixmap);
    }
    addSprite(image);
    this.pixmap = pixmap;
    time = 0.0F;
  }
  
  public float getAnimationDuration()
  {
    return animationDuration;
  }
  
  public boolean isAnimationEnabled()
  {
    return animationEnabled;
  }
  
  public void setAnimationDuration(float animationDuration)
  {
    this.animationDuration = animationDuration;
  }
  
  public void setAnimationEnabled(boolean animationEnabled)
  {
    this.animationEnabled = animationEnabled;
  }
  
  public void setHeight(float height)
  {
    super.setHeight(height);
    image.setHeight(height);
  }
  
  public void setPixmap(Pixmap pixmap)
  {
    if (game.isUseOpenGL())
    {
      ((GLImage)image).setPixmap(pixmap);
      return;
    }
    ((CImage)image).setPixmap(pixmap);
  }
  
  public void setWidth(float width)
  {
    super.setWidth(width);
    image.setWidth(width);
  }
  
  public void update(float elapsedTime)
  {
    super.update(elapsedTime);
    if ((animationEnabled) && (pixmap.getPageCount() > 1))
    {
      time = ((time + elapsedTime) % animationDuration);
      // The time's share of one cycle picks the page; with duration 1.0, 4 pages and time 0.6, 0.6
      // / 1.0 * 4 = 2.4 gives page 2.
      int i = (int)(time / animationDuration * pixmap.getPageCount());
      // Float rounding can land exactly on the page count, so the index is clamped to the last
      // page.
      if (i == pixmap.getPageCount()) {
        i--;
      }
      if ((image instanceof GLImage))
      {
        ((GLImage)image).setPixmap(pixmap.getPixmap(i));
        return;
      }
      ((CImage)image).setPixmap(pixmap.getPixmap(i));
    }
  }
}
