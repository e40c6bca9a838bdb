/*
 * Shows a solid coloured rectangle through a child sprite built for the active backend: a
 * GLRectangle under OpenGL and a CRectangle otherwise. Colour changes are forwarded to that child
 * using the same backend check.
 */
package com.lorvavex.game.sprites;

import com.lorvavex.game.Game;
import com.lorvavex.game.sprites.canvas.CRectangle;
import com.lorvavex.game.sprites.gles.GLRectangle;

public class Rectangle extends Sprite
{
	private final Sprite rectangle;

	public Rectangle(Game game, float x, float y, float width, float height, int color)
	{
		super(game, x, y, width, height);
		if (game.isUseOpenGL())
		{
			rectangle = new GLRectangle(game, 0, 0, width, height, color);
		}
		else
		{
			rectangle = new CRectangle(game, 0, 0, width, height, color);
		}
		addSprite(rectangle);
	}

	public void setColor(float red, float green, float blue, float alpha)
	{
		if (game.isUseOpenGL())
		{
			((GLRectangle)rectangle).setColor(red, green, blue, alpha);
		}
		else
		{
			((CRectangle)rectangle).setColor(red, green, blue, alpha);
		}
	}

	public void setColor(float red, float green, float blue)
	{
		setColor(red, green, blue, 1);
	}

	/**
	 * The size and position setters change only the child; this sprite's own x, y, width and
	 * height keep their constructor values.
	 */
	@Override
	public void setHeight(float height)
	{
		rectangle.setHeight(height);
	}

	@Override
	public void setWidth(float width)
	{
		rectangle.setWidth(width);
	}

	@Override
	public void setX(float x)
	{
		rectangle.setX(x);
	}

	@Override
	public void setY(float y)
	{
		rectangle.setY(y);
	}

}
