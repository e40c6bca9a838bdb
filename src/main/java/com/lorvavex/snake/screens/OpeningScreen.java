/*
 * Shows a get-ready message, then a one-second timer swaps in a new GameScreen; back presses do
 * nothing meanwhile.
 */
package com.lorvavex.snake.screens;

import android.graphics.Color;

import com.lorvavex.game.Game;
import com.lorvavex.game.Timer;
import com.lorvavex.game.sprites.Screen;
import com.lorvavex.snake.Assets;

public class OpeningScreen extends Screen
{
	public OpeningScreen(Game game)
	{
		super(game);

		addBackground(Assets.background);
		addText(30, 220, "Get Ready!", 50, Color.WHITE, 1);

		Timer.schedule(() -> showScreen(new GameScreen(game)), 1);
	}

	@Override
	public void onBack()
	{
		// overriding this means the back button will do nothing
	}
}
