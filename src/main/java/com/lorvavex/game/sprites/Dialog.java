/*
 * A Screen shown over another screen, centered in the scene. Unless alpha is zero, it draws a
 * black full-scene layer at the given alpha before its own content, using a GLRectangle in OpenGL
 * mode and a Paint otherwise. show and dismiss add it to or remove it from the game's current
 * screen, and a back press dismisses it.
 */
package com.lorvavex.game.sprites;

import android.graphics.Paint;

import com.lorvavex.game.Graphics;
import com.lorvavex.game.sprites.gles.GLRectangle;

public abstract class Dialog extends Screen {
    protected final Screen screen;

    private Paint backgroundPaint;
    private GLRectangle background;

    public Dialog(Screen screen, float width, float height) {
        this(screen, width, height, 0.5f);
    }
    public Dialog(Screen screen, float width, float height, float alpha) {
        // Centers the dialog: a scene 1080 wide with a 600-wide dialog gives x = 240.
        super(screen.getGame(), (screen.getGame().getSceneWidth()-width)/2, (screen.getGame().getSceneHeight()-height)/2, width, height);

        this.screen = screen;

        // An alpha of 0 creates no dim layer, and render then skips it.
        if (alpha != 0.0f) {
            if (getGame().isUseOpenGL()) {
                background = new GLRectangle(game, 0, 0, game.getSceneWidth(), game.getSceneHeight());
                background.setColor(0, 0, 0, alpha);
            }
            else {
                backgroundPaint = new Paint();
                backgroundPaint.setColor(0xff000000);
                // Converts alpha to the 0-255 range: 0.5 gives 127 after the int cast.
                backgroundPaint.setAlpha((int) (alpha * 255.0f));
                backgroundPaint.setStyle(Paint.Style.FILL);
            }
        }

        // Screen turns clicks off: the dialog takes the touches on it, so they don't reach what lies under it.
        setClickable(true);
        setPropagate(false);
    }

    public void show() {
        // Acts on whichever screen is current at call time, which may differ from the screen
        // passed to the constructor.
        game.getCurrentScreen().addDialog(this);
    }
    public void dismiss() {
        game.getCurrentScreen().removeDialog(this);
    }

    @Override
    public void onBack() {
        dismiss();
    }

    @Override
    public void render(Graphics graphics) {
        // The dim layer covers the whole scene and is drawn before the dialog's own sprites, so it
        // darkens only what lies underneath.
        if (getGame().isUseOpenGL()) {
            if (background != null) background.render(graphics);
        }
        else {
            if (backgroundPaint != null) graphics.drawRect(0, 0, game.getSceneWidth(), game.getSceneHeight(), backgroundPaint);
        }

        super.render(graphics);
    }
}
