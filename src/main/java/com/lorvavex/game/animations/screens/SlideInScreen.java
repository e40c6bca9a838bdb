/*
 * Slides toScreen in horizontally over fromScreen while a black overlay darkens the screen
 * underneath. A single eased progress value, stored as opacity and rising from 0 to 1, drives both
 * the overlay alpha and toScreen's x position. The x offset is only set inside update, so
 * toScreen's position is untouched until the first update. render layers fromScreen, then the
 * overlay, then toScreen. onComplete runs once after time exceeds duration.
 */
package com.lorvavex.game.animations.screens;

import android.graphics.Color;
import android.graphics.Paint;

import com.lorvavex.game.Game;
import com.lorvavex.game.Graphics;
import com.lorvavex.game.sprites.Screen;
import com.lorvavex.game.sprites.gles.GLRectangle;
import com.lorvavex.game.util.Easing;

public final class SlideInScreen extends Screen {
	private final Screen fromScreen;
	private final Screen toScreen;
	private final float duration;
	private float time;
	/**
	 * Doubles as slide progress: 0 means toScreen is a full width away, and 1 means it sits at x
	 * 0.
	 */
	private float opacity;
	private Runnable onComplete;
	private GLRectangle background;
	private Paint backgroundPaint;

	public SlideInScreen(Game game, Screen fromScreen,
			Screen toScreen, float duration, Runnable onComplete) {
		super(game);

		this.fromScreen = fromScreen;
		this.toScreen = toScreen;
		this.duration = duration;
		this.time = 0;
		this.opacity = 0;
		this.onComplete = onComplete;

		if (game.isUseOpenGL()) {
			background = new GLRectangle(game, 0, 0, game.getSceneWidth(),
					game.getSceneHeight());
			background.setColor(0, 0, 0, opacity);
		} else {
			backgroundPaint = new Paint();
			backgroundPaint.setColor(Color.BLACK);
			backgroundPaint.setAlpha((int) (opacity * 255));
			backgroundPaint.setStyle(Paint.Style.FILL);
		}
	}

	@Override
	public void update(float dt) {
		
		time += dt;
		
		if (time < duration) {			
			opacity = Easing.BLI_easing_expo_ease_out(time, 0, 1, duration);						
			
			if (opacity < 0) {
				opacity = 0;
			}
			if (opacity > 1) {
				opacity = 1;
			}
			
		} else {
			opacity = 1;
		}
				
		if (game.isUseOpenGL()) {
			background.setColor(0, 0, 0, opacity);
		} else {
			backgroundPaint.setAlpha((int) (opacity * 255));
		}
		
		// Offset shrinks as progress grows: with a width of 800 and opacity 0.25, x is 600; at
		// opacity 1, x is 0.
		toScreen.setX(getWidth() * (1 - opacity));
		
		if (time > duration) {
			if (onComplete != null) {
				onComplete.run();
				onComplete = null;
			}
		}
	}

	@Override
	public void render(Graphics g) {
		// fromScreen is dropped once progress reaches 1, since it would be fully covered by the
		// opaque overlay and toScreen.
		if (opacity < 1) {
			fromScreen.render(g);
		} 
		if (game.isUseOpenGL()) {
			background.render(g);
		} else {
			g.drawRect(0, 0, game.getSceneWidth(), game.getSceneHeight(),
					backgroundPaint);
		}
		// Skipped at zero progress, which also covers frames before the first update has
		// positioned toScreen.
		if (opacity > 0) {			
			toScreen.render(g);
		}
	}
}
