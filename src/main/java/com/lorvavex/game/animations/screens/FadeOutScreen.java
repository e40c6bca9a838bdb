/*
 * Covers fromScreen with a black overlay whose opacity eases from 0 up to 1 over duration seconds.
 * It then shows toScreen with no overlay. There is no stored current screen: render chooses what
 * to draw purely from opacity. Because of that, toScreen appears as soon as opacity first reaches
 * 1, which the clamp can cause before the duration ends. onComplete runs once after time exceeds
 * duration.
 */
package com.lorvavex.game.animations.screens;

import android.graphics.Color;
import android.graphics.Paint;

import com.lorvavex.game.Game;
import com.lorvavex.game.Graphics;
import com.lorvavex.game.sprites.Screen;
import com.lorvavex.game.sprites.gles.GLRectangle;
import com.lorvavex.game.util.Easing;

public final class FadeOutScreen extends Screen {
	private final Screen fromScreen;
	private final Screen toScreen;
	private final float duration;
	private float time;
	private float opacity;
	private Runnable onComplete;
	private GLRectangle background;
	private Paint backgroundPaint;

	public FadeOutScreen(Game game, Screen fromScreen,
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
			// Pins the overlay fully opaque after the duration, which makes render take the
			// toScreen branch from then on.
			opacity = 1;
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
		// While opacity is below 1, fromScreen is drawn with the overlay on top. At 1 the overlay
		// is skipped entirely and only toScreen is drawn.
		if (opacity < 1) {
			fromScreen.render(g);
			if (game.isUseOpenGL()) {
				background.render(g);
			} else {
				g.drawRect(0, 0, game.getSceneWidth(), game.getSceneHeight(),
						backgroundPaint);
			}
		} else {			
			toScreen.render(g);
		}
	}
}
