/*
 * Displays a score through a format string and counts it up toward a target. setScore shows a
 * value at once, while setTargetScore lets update step toward it. Each time the accumulated time
 * passes updateInterval, a third of the remaining gap, at least 1, is added, the text is redrawn
 * and the sound, if set, is played.
 */
package com.lorvavex.game.sprites;

import android.graphics.Typeface;

import com.lorvavex.game.Game;
import com.lorvavex.game.Sound;

public class ScoreText extends Text
{
	private final String format;

	private int score;

	private int targetScore;

	private float updateInterval;

	private float time;

	private Sound sound;

	public ScoreText(Game game, float x, float y, String format, float size, int color, int style)
	{
		this(game, x, y, format, size, color, style, game.getTypeface());
	}

	public ScoreText(Game game, float x, float y, String format, float size, int color, int style, Typeface typeface)
	{
		super(game, x, y, String.format(format, 0), size, color, style, typeface);
		this.format = format;
		score = 0;
		updateInterval = 0.1f;
		time = 0;
	}

	public Sound getSound()
	{
		return sound;
	}

	public float getUpdateInterval()
	{
		return updateInterval;
	}

	public void setScore(int score)
	{
		this.score = score;
		targetScore = score;
		setText(String.format(format, score));
	}

	public void setSound(Sound sound)
	{
		this.sound = sound;
	}

	public void setTargetScore(int score)
	{
		this.targetScore = score;
	}

	public void setUpdateInterval(float interval)
	{
		updateInterval = interval;
	}

	@Override
	public void update(float elapsedTime)
	{
		super.update(elapsedTime);

		time += elapsedTime;

		if (time > updateInterval)
		{
			// Resetting to 0 drops any leftover time, so each update makes at most one step.
			time = 0;

			if (score < targetScore)
			{
				// From 0 toward 100 the steps give 33, 55 and 70, and once the gap is under 3 the
				// count rises by 1.
				int delta = (targetScore - score) / 3;

				if (delta < 1)
				{
					delta = 1;
				}

				score += delta;

				if (score > targetScore)
				{
					score = targetScore;
				}

				setText(String.format(format, score));

				if (sound != null)
				{
					sound.play(1);
				}
			}
		}
	}

}
