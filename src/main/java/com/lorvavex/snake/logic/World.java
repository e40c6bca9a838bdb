/*
 * Keeps a snake board as a row-major grid of int cells, each holding EMPTY, CHERRY or a snake
 * code, and advances it on a fixed time step. Snakes made by createSnake move once per step, and
 * they change the grid through placeSnake, removeSnake and eatCherry. The first snake whose move
 * fails ends the game: collision effects stop, a sound is chosen against the stored best score,
 * and onGameOver runs. pause and resume gate stepping and carry any running shake and vibration
 * with them.
 */
package com.lorvavex.snake.logic;

import android.graphics.Color;
import android.graphics.Rect;

import com.lorvavex.game.Game;
import com.lorvavex.game.Graphics;
import com.lorvavex.game.Timer;
import com.lorvavex.game.animations.ShakeAnimation;
import com.lorvavex.game.sprites.Sprite;
import com.lorvavex.game.util.Logger;
import com.lorvavex.snake.Assets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class World extends Sprite
{
	public World(Game game, int x, int y, int width, int height, int rows, int columns)
	{
		super(game, x, y, width, height);
		Logger.debug("board: width: %d, height: %d", width, height);

		this.columns = columns;
		this.rows = rows;

		// Cell (x, y) is at y * columns + x, so on a 15-column board (3, 2) is index 33.
		board = new int[rows * columns];
		Arrays.fill(board, EMPTY);
		snakes = new ArrayList<>();

		time = 0.0f;
		// Seconds between steps; it also sets the vibration pulse length and period in
		// startCollision.
		updatePeriod = 0.2f;
		gameOver = false;
		score = 0;
		collided = false;
		running = true;
	}

	public Snake createSnake()
	{
		Snake snake = new Snake(this);
		snakes.add(snake);
		return snake;
	}

	@Override
	public void update(float deltaTime)
	{
		super.update(deltaTime);

		if (gameOver)
			return;

		if (!running)
			return;

		time += deltaTime;
		if (time > updatePeriod)
		{
			// Subtracting keeps the overshoot, so a step after 0.25 s leaves 0.05 s toward the
			// next one; at most one step runs per update call.
			time -= updatePeriod;
			// Returning on the first failed move means snakes later in the list do not move on
			// that step.
			for (Snake snake : snakes)
				if (!snake.move())
				{
					gameOver = true;
					endCollision();

					// Strictly greater, so tying the stored best plays the game-over sound.
					if (score > game.getPersistency().getInt("highestScore", 0))
						Assets.victory.play(1.0f);
					else
						Assets.gameOver.play(1.0f);

					if (onGameOver != null)
						onGameOver.run();

					return;
				}
		}
	}

	@Override
	public void render(Graphics graphics)
	{
		super.render(graphics);

		graphics.beginDrawRects();
		graphics.drawRect((int) (getSceneX() - borderSize), (int) (getSceneY() - borderSize),
			(int) (width + 2 * borderSize), (int) (height + 2 * borderSize), borderColor);
		graphics.drawRect((int) getSceneX(), (int) getSceneY(), (int) width, (int) height, backgroundColor);

		// see how large a cell is
		int sw = (int) getWidth() / columns;
		int sh = (int) getHeight() / rows;

		// paint an alternate background in board (for a chess effect)
		int sx = (int) getSceneX();
		int sy = (int) getSceneY();

		for (int y = 0; y < rows; y++)
			for (int x = 0; x < columns; x++)
				if ((x & 1) == (y & 1))
					graphics.drawRect(x * sw + sx, y * sh + sy, sw, sh, backgroundColorAlt);

		graphics.endDrawRects();
		// The diamond spills 4 px past each side of the cherry cell; cherryX and cherryY are set
		// only by growCherry.
		graphics.drawPixmap(Assets.diamond, Assets.diamond.getRegion(),
			new Rect(cherryX * sw + sx - 4, cherryY * sh + sy - 4,
				sx + cherryX * sw + sw + 4, sy + cherryY * sh + sh + 4));

		// draw snakes
		for (Snake snake : snakes)
			snake.render(graphics);
	}

	public void eatCherry(int x, int y)
	{
		// Clears the cell and scores only when it holds a cherry; no new cherry is placed here, so
		// the caller must call growCherry.
		if (board[y * columns + x] == CHERRY)
		{
			board[y * columns + x] = EMPTY;
			setScore(getScore() + 1);
			Assets.ate.play(1.0f);
		}
	}

	public void growCherry()
	{
		Random random = new Random();

		int x, y;

		// Draws random cells until isCollide accepts one, so at least one cell must be empty or
		// cherry.
		do
		{
			x = random.nextInt(columns);
			y = random.nextInt(rows);
		} while (isCollide(x, y));

		board[y * columns + x] = CHERRY;
		cherryX = x;
		cherryY = y;
	}

	public boolean isCherry(int x, int y)
	{
		return board[y * columns + x] == CHERRY;
	}

	public boolean isCollide(int x, int y)
	{
		int content = board[y * columns + x];
		// Any other value, including the snake codes 10 to 14, counts as occupied.
		return (content != EMPTY) && (content != CHERRY);
	}

	public void setScore(int value)
	{
		// onScoreUpdated runs on every call, even when the value is unchanged.
		score = value;

		if (onScoreUpdated != null)
			onScoreUpdated.run();
	}

	/**
	 * Set the cell content in the specified location
	 * 
	 * @param x
	 * @param y
	 * @param direction
	 */
	public void placeSnake(int x, int y, int direction)
	{
		// The stored value must not be EMPTY or CHERRY, or the cell would read as free.
		board[y * columns + x] = direction;
	}

	/**
	 * Set the cell content to EMPTY in the specified location
	 * 
	 * @param x
	 * @param y
	 */
	public void removeSnake(int x, int y)
	{
		board[y * columns + x] = EMPTY;
	}

	/**
	 * Get the snake direction at the specified location
	 * 
	 * @param x
	 * @param y
	 * @return the cell content
	 */
	public int getSnakeDirectionAt(int x, int y)
	{
		return board[y * columns + x];
	}

	public void quit()
	{
		// Unlike a failed move, quitting plays no sound and does not run onGameOver.
		endCollision();
		gameOver = true;
	}

	public void startCollision()
	{
		// The collided flag keeps only one shake and one vibration timer alive at a time.
		if (!collided)
		{
			earthquake = new ShakeAnimation(this, 1.0f);
			animate(earthquake);
			earthquake.start();

			// Pulses of updatePeriod * 1000 ms (200 ms) every updatePeriod seconds run back to
			// back.
			vibrationTimer = Timer.scheduleAtFixedRate(() -> game.getVibrator().vibrate((long) (updatePeriod * 1000.0f)),
				updatePeriod);

			collided = true;
		}
	}

	public void endCollision()
	{
		if (collided)
		{
			vibrationTimer.stop();
			vibrationTimer = null;
			earthquake.stop();
			earthquake = null;
			collided = false;
		}
	}

	public void pauseCollision()
	{
		if (collided)
		{
			// The references and collided stay set so resumeCollision can restart the same shake
			// and timer.
			vibrationTimer.stop();
			earthquake.stop();
		}
	}

	public void resumeCollision()
	{
		if (collided)
		{
			vibrationTimer.start();
			// the stopped shake left the board's animations, so it is added again
			animate(earthquake);
		}
	}

	public void pause()
	{
		Logger.debug("World.pause(): game paused");
		running = false;
		pauseCollision();
	}

	public void resume()
	{
		Logger.debug("World.resume(): game resumed");
		running = true;
		resumeCollision();
	}

	public int getColumns()
	{
		return columns;
	}

	public int getRows()
	{
		return rows;
	}

	public int getScore()
	{
		return score;
	}

	public boolean isGameOver()
	{
		return gameOver;
	}

	public void setOnGameOver(Runnable onGameOver)
	{
		this.onGameOver = onGameOver;
	}

	public void setOnScoreUpdated(Runnable onScoreUpdated)
	{
		this.onScoreUpdated = onScoreUpdated;
	}

	private static final int EMPTY = 0;
	private static final int CHERRY = 1;
	private static final int WALL = 2;

	/**
	 * Snake codes start at 10, clear of the cell values 0 to 2.
	 */
	public static final int SNAKE_HEAD = 10;
	public static final int SNAKE_BODY_UP = 11;
	public static final int SNAKE_BODY_DOWN = 12;
	public static final int SNAKE_BODY_LEFT = 13;
	public static final int SNAKE_BODY_RIGHT = 14;

	public static final int borderSize = 5;
	public static final int backgroundColor = Color.rgb(197, 247, 143);
	public static final int backgroundColorAlt = Color.rgb(186, 239, 129);
	public static final int borderColor = Color.rgb(244, 152, 65);

	private int[] board;
	private int columns;
	private int rows;
	private List<Snake> snakes;
	private int cherryX;
	private int cherryY;
	private float time;
	private float updatePeriod;
	private boolean running;
	private boolean gameOver;
	private boolean collided;
	private int score;
	private ShakeAnimation earthquake;
	private Timer vibrationTimer;
	private Runnable onGameOver;
	private Runnable onScoreUpdated;
}
