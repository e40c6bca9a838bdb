/*
 * Darkens fromScreen under a black overlay whose opacity eases up from 0 over duration seconds.
 * Once the duration is reached, it switches to toScreen and clears the overlay to fully
 * transparent. The overlay is backed by a GLRectangle under OpenGL or a Paint otherwise, and
 * update sets its alpha every frame. onComplete runs once after the duration is exceeded.
 */
package com.lorvavex.game.animations.screens;

import android.graphics.Color;
import android.graphics.Paint;

import com.lorvavex.game.Game;
import com.lorvavex.game.Graphics;
import com.lorvavex.game.sprites.Screen;
import com.lorvavex.game.sprites.gles.GLRectangle;
import com.lorvavex.game.util.Easing;

public final class FadeInScreen extends Screen {
	private final Screen fromScreen;
	private final Screen toScreen;
	/**
	 * Starts as fromScreen and is replaced by toScreen only in update's else branch, so render
	 * shows fromScreen until time reaches duration.
	 */
	private Screen screen;
	private final float duration;
	private float time;
	private float opacity;
	private Runnable onComplete;
	private GLRectangle background;
	private Paint backgroundPaint;

	public FadeInScreen(Game game, Screen fromScreen,
			Screen toScreen, float duration, Runnable onComplete) {
		super(game);

		this.fromScreen = fromScreen;
		this.toScreen = toScreen;
		this.screen = fromScreen;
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
			opacity = Easing.BLI_easing_expo_ease_in(time, 0, 1, duration);
			// The result is clamped to 0..1 so both the GL colour alpha and the 0..255 Paint alpha
			// stay in range whatever the easing returns.
			if (opacity < 0) {
				opacity = 0;
			}
			if (opacity > 1) {
				opacity = 1;
			}
			
		} else {
			// At the end the overlay drops straight to 0 rather than easing, so toScreen appears
			// uncovered in a single frame.
			opacity = 0;
			screen = toScreen;
		}
		
				
		if (game.isUseOpenGL()) {
			background.setColor(0, 0, 0, opacity);
		} else {
			backgroundPaint.setAlpha((int) (opacity * 255));
		}
		
		if (time > duration) {
			if (onComplete != null) {
				onComplete.run();
				onComplete = null;
			}
		}
	}

	@Override
	public void render(Graphics g) {
		screen.render(g);
		if (game.isUseOpenGL()) {
			background.render(g);
		} else {
			g.drawRect(0, 0, game.getSceneWidth(), game.getSceneHeight(),
					backgroundPaint);
		}
	}
}
