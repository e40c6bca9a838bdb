/*
 * Sprite type for one pager page, which never takes clicks itself.
 */
package com.lorvavex.game.sprites;

import com.lorvavex.game.Game;

public class Page extends Sprite
{

	public Page(Game game, float x, float y, float width, float height)
	{
		super(game, x, y, width, height);
		clickable = false;
	}

}
