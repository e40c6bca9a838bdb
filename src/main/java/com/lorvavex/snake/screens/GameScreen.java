package com.lorvavex.snake.screens;

import android.graphics.Color;

import com.lorvavex.game.Game;
import com.lorvavex.game.Timer;
import com.lorvavex.game.listeners.OnTouchListener;
import com.lorvavex.game.sprites.Screen;
import com.lorvavex.game.sprites.Sprite;
import com.lorvavex.game.sprites.Text;
import com.lorvavex.snake.Assets;
import com.lorvavex.snake.dialogs.GameOverDialog;
import com.lorvavex.snake.dialogs.PauseGameDialog;
import com.lorvavex.snake.logic.Snake;
import com.lorvavex.snake.logic.World;

public class GameScreen extends Screen
{
	public GameScreen(Game game)
	{
		super(game);

		// create the world and the snake
		world = new World(game, 10, 50, 300, 300, 15, 15);
		snake = world.createSnake();
		world.growCherry();

		// hook updates to the new score
		world.setOnScoreUpdated(() -> {
			Text scoreText = (Text) this.scoreText;
			scoreText.setText(String.valueOf(world.getScore()));
		});

		// setup a callback when the game is over
		world.setOnGameOver(() -> {
			// After a 0.5 s delay, store the score and show the dialog.
			Timer.schedule(() -> {

				// set the new highest score if necessary
				if (game.getPersistency().getInt("highestScore", 0) < world.getScore()) {
					game.getPersistency().setInt("highestScore", world.getScore());
				}

				// show the game over dialog
				new GameOverDialog(this).show();
			}, 0.5f);
		});

		// start paused
		world.pause();

		// add some controls to the screen
		addBackground(Assets.background);
		addButton(110, 360, 100, 50, null, 0, 0, Assets.upButton, new OnTouchListener()
		{
			@Override
			public void onTouchDown()
			{
				snake.moveUp();
				game.getVibrator().vibrate(10);
			}
		});
		addButton(110, 410, 100, 50, null, 0, 0, Assets.downButton, new OnTouchListener()
		{
			@Override
			public void onTouchDown()
			{
				snake.moveDown();
				game.getVibrator().vibrate(10);
			}
		});
		addButton(30, 385, 100, 50, null, 0, 0, Assets.leftButton, new OnTouchListener()
		{
			@Override
			public void onTouchDown()
			{
				snake.moveLeft();
				game.getVibrator().vibrate(10);
			}
		});
		addButton(190, 385, 100, 50, null, 0, 0, Assets.rightButton, new OnTouchListener()
		{
			@Override
			public void onTouchDown()
			{
				snake.moveRight();
				game.getVibrator().vibrate(10);
			}
		});
		addButton(230, 12, 70, 30, null, 0, 0, Assets.pauseButton, new OnTouchListener()
		{
			@Override
			public void onTouchUp()
			{
				onPauseGame();
			}
		});
		addSprite(world);

		addImage(20, 15, 25, 25, Assets.diamond);
		scoreText = addText(50, 20, "0", 24, Color.WHITE, 1);

		addImage(110, 15, 25, 25, Assets.trophy);
		addText(140, 20, game.getPersistency().getString("highestScore", "0"), 24,
			Color.WHITE, 1);

		// not paused by the user yet
		gamePaused = false;
	}

	private void onPauseGame()
	{
		// No pause dialog once the game is over.
		if (world.isGameOver())
			return;

		world.pause();
		gamePaused = true;
		// Only this dialog's callback resumes the world after a user pause.
		PauseGameDialog dialog = new PauseGameDialog(this, () -> {
			world.resume();
			gamePaused = false;
		});
		dialog.show();
	}

	@Override
	public void onBack()
	{
		onPauseGame();
	}

	/**
	 * Make sure the universe is suspended when not in focus.
	 */
	@Override
	public void onPause()
	{
		// A user pause is already in effect, and the dialog will resume the world.
		if (!gamePaused)
			world.pause();
	}

	/**
	 * Resume the universe after a short delay.
	 */
	@Override
	public void onResume()
	{
		// Resume only if the user had not paused, checked now and again when the timer fires;
		// otherwise the dialog stays in charge.
		if (!gamePaused)
			Timer.schedule(() -> { if (!gamePaused) world.resume(); }, 0.2f);
	}

	private World world;
	private Snake snake;
	private boolean gamePaused;
	private Sprite scoreText;
}
