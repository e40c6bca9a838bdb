/*
 * Builds the main menu as four stacked buttons that act on touch release. Play, Options and
 * Credits each replace the screen with a newly built one, and Exit asks the game to end.
 */
package com.lorvavex.snake.screens;

import android.graphics.Color;

import com.lorvavex.game.Game;
import com.lorvavex.game.listeners.OnTouchListener;
import com.lorvavex.game.sprites.Screen;
import com.lorvavex.snake.Assets;

public class MenuScreen extends Screen
{
	public MenuScreen(Game game)
	{
		super(game);

		addBackground(Assets.background);
		addText(65, 50, "Snake", 60, Color.WHITE, 1);
		addButton(60, 130, 200, 50, "Play", 25, Color.rgb(130, 77, 28), Assets.button, new OnTouchListener()
		{
			@Override
			public void onTouchUp()
			{
				// Play goes through the get-ready screen, which then opens the game itself.
				game.showScreen(new OpeningScreen(game));
			}
		});
		addButton(60, 190, 200, 50, "Options", 25, Color.rgb(130, 77, 28), Assets.button, new OnTouchListener()
		{
			@Override
			public void onTouchUp()
			{
				game.showScreen(new OptionsScreen(game));
			}
		});
		addButton(60, 250, 200, 50, "Credits", 25, Color.rgb(130, 77, 28), Assets.button, new OnTouchListener()
		{
			@Override
			public void onTouchUp()
			{
				game.showScreen(new CreditsScreen(game));
			}
		});
		addButton(60, 310, 200, 50, "Exit", 25, Color.rgb(130, 77, 28), Assets.button, new OnTouchListener()
		{
			@Override
			public void onTouchUp()
			{
				game.endGame();
			}
		});
	}
}
