/*
 * Builds an options page with three checkboxes for sound, music and vibration, each starting from
 * the game's current setting. Every toggle writes its new value to the game at once, so there is
 * no separate save step. Back, by button or system action, returns to a new MenuScreen.
 */
package com.lorvavex.snake.screens;

import android.graphics.Color;

import com.lorvavex.game.Game;
import com.lorvavex.game.listeners.OnTouchListener;
import com.lorvavex.game.sprites.Screen;
import com.lorvavex.snake.Assets;

public class OptionsScreen extends Screen
{
	public OptionsScreen(Game game)
	{
		super(game);

		addBackground(Assets.background);
		addText(30, 50, "Options", 40, Color.WHITE, 1);
		addButton(60, 350, 200, 50, "Back", 25, Color.rgb(130, 77, 28), Assets.button, new OnTouchListener()
		{
			@Override
			public void onTouchUp()
			{
				game.showScreen(new MenuScreen(OptionsScreen.this.game));
			}
		});

		// The callback receives the box's new state and passes it straight to the matching game
		// setting.
		addCheckBox(50, 150, 200, 30, Assets.checkbox, "Sound", isChecked -> {
			game.setSoundEnabled(isChecked);
		}, game.isSoundEnabled());

		addCheckBox(50, 200, 200, 30, Assets.checkbox, "Music", isChecked -> {
			game.setMusicEnabled(isChecked);
		}, game.isMusicEnabled());

		addCheckBox(50, 250, 200, 30, Assets.checkbox, "Vibration", isChecked -> {
			game.setVibrationEnabled(isChecked);
		}, game.isVibrationEnabled());
	}

	@Override
	public void onBack()
	{
		game.showScreen(new MenuScreen(game));
	}
}
