/*
 * Slides fromScreen away horizontally to reveal toScreen, mirroring SlideInScreen with progress
 * running backwards. opacity starts at 1 and eases down to 0. It sets the overlay alpha and moves
 * fromScreen's x from 0 out to a full width. render draws toScreen at the bottom, then the black
 * overlay, then fromScreen on top. Because the overlay begins fully opaque, toScreen shows through
 * only as opacity falls. onComplete runs once after time exceeds duration.
 */
package com.lorvavex.game.animations.screens;

import android.graphics.Color;
import android.graphics.Paint;

import com.lorvavex.game.Game;
import com.lorvavex.game.Graphics;
import com.lorvavex.game.sprites.Screen;
import com.lorvavex.game.sprites.gles.GLRectangle;
import com.lorvavex.game.util.Easing;

public final class SlideOutScreen extends Screen {
	private final Screen fromScreen;
	private final Screen toScreen;
	private final float duration;
	private float time;
	private float opacity;
	private Runnable onComplete;
	private GLRectangle background;
	private Paint backgroundPaint;

	public SlideOutScreen(Game game, Screen fromScreen,
			Screen toScreen, float duration, Runnable onComplete) {
		super(game);

		this.fromScreen = fromScreen;
		this.toScreen = toScreen;
		this.duration = duration;
		this.time = 0;
		// Starting at 1 keeps the overlay fully black and fromScreen unshifted before the first
		// update, and render skips toScreen.
		this.opacity = 1;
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
			// Eases from 1 with a change of -1, so the value falls toward 0 as time approaches
			// duration.
			opacity = Easing.BLI_easing_expo_ease_out(time, 1, -1, duration);						
			
			if (opacity < 0) {
				opacity = 0;
			}
			if (opacity > 1) {
				opacity = 1;
			}
			
		} else {
			opacity = 0;
		}
				
		if (game.isUseOpenGL()) {
			background.setColor(0, 0, 0, opacity);
		} else {
			backgroundPaint.setAlpha((int) (opacity * 255));
		}
		
		// With a width of 800, opacity 0.75 puts fromScreen at x 200, and opacity 0 moves it a
		// full 800 across.
		fromScreen.setX(getWidth() * (1 - opacity));
		
		if (time > duration) {
			if (onComplete != null) {
				onComplete.run();
				onComplete = null;
			}
		}
	}

	@Override
	public void render(Graphics g) {
		if (opacity < 1) {
			toScreen.render(g);
		} 
		if (game.isUseOpenGL()) {
			background.render(g);
		} else {
			g.drawRect(0, 0, game.getSceneWidth(), game.getSceneHeight(),
					backgroundPaint);
		}
		// Once opacity reaches 0, fromScreen is no longer drawn, leaving toScreen under a
		// transparent overlay.
		if (opacity > 0) {
			fromScreen.render(g);
		}
	}
}
