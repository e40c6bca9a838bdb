/*
 * Shows a fixed credits page over the shared background. The Back button, on release, and the
 * system back action both replace it with a new MenuScreen, so nothing here outlives the switch.
 */
package com.lorvavex.snake.screens;

import android.graphics.Color;

import com.lorvavex.game.Game;
import com.lorvavex.game.listeners.OnTouchListener;
import com.lorvavex.game.sprites.Screen;
import com.lorvavex.snake.Assets;

public class CreditsScreen extends Screen
{
	public CreditsScreen(Game game)
	{
		super(game);

		addBackground(Assets.background);
		addText(30, 50, "Credits", 40, Color.WHITE, 1);
		addButton(60, 350, 200, 50, "Back", 25, Color.rgb(130, 77, 28), Assets.button, new OnTouchListener()
		{
			@Override
			public void onTouchUp()
			{
				game.showScreen(new MenuScreen(game));
			}
		});

		addText(8, 190, "Game by Sample Studio", 26, Color.WHITE, 1);
		addText(20, 240, "Music by Sample Composer", 26, Color.WHITE, 1);
	}

	@Override
	public void onBack()
	{
		game.showScreen(new MenuScreen(game));
	}
}
