/*
 * Cross-fades between two screens through black over a total of duration seconds, with the game
 * loop calling update then render each frame. During the first half, fromScreen is drawn under a
 * black overlay whose opacity eases up. During the second half, toScreen is drawn while the
 * overlay eases back down. The overlay is a GLRectangle when the game uses OpenGL and a filled
 * Paint rectangle otherwise. onComplete fires once, after the full duration has passed.
 */
package com.lorvavex.game.animations.screens;

import android.graphics.Color;
import android.graphics.Paint;

import com.lorvavex.game.Game;
import com.lorvavex.game.Graphics;
import com.lorvavex.game.sprites.Screen;
import com.lorvavex.game.sprites.gles.GLRectangle;
import com.lorvavex.game.util.Easing;

public final class FadeInOutScreen extends Screen {
	private final Screen fromScreen;
	private final Screen toScreen;
	/**
	 * Whichever screen is currently drawn under the overlay; update picks it from the elapsed
	 * time, and render reads it.
	 */
	private Screen screen;
	private final float duration;
	private float time;
	private float opacity;
	private Runnable onComplete;
	private GLRectangle background;
	private Paint backgroundPaint;

	public FadeInOutScreen(Game game, Screen fromScreen,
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
		
		// Splits the timeline at the midpoint: with duration 2, time 0.5 is in the first half and
		// time 1.2 is in the second.
		boolean first = time < duration/2;
		screen = first ? fromScreen : toScreen;
		
		if (first) {
			opacity = Easing.BLI_easing_expo_ease_in(time, 0, 1, duration/2); 						
		} else {
			// The second half restarts its own clock at zero, so time 1.2 with duration 2 passes
			// 0.2 and eases from 1 by a change of -1.
			opacity = Easing.BLI_easing_expo_ease_out(time - duration/2, 1, -1, duration/2);
		}
		
		if (opacity < 0) {
			opacity = 0;
		}
		if (opacity > 1) {
			opacity = 1;
		}
				
		if (game.isUseOpenGL()) {
			background.setColor(0, 0, 0, opacity);
		} else {
			backgroundPaint.setAlpha((int) (opacity * 255));
		}
		
		// A strict comparison, so an update landing exactly on duration does not fire; the next
		// one will. Nulling the callback keeps it from running again on later frames.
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
