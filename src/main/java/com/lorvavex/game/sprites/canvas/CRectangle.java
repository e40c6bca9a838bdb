package com.lorvavex.game.sprites.canvas;

import android.graphics.Color;

import com.lorvavex.game.Game;
import com.lorvavex.game.Graphics;
import com.lorvavex.game.sprites.Sprite;

/**
 * A simple rectangle (painted with specified color).
 */
public class CRectangle extends Sprite {
    /** The color for filling the rectangle. */
    protected int color;

    public CRectangle(final Game game, final float x, final float y, final float width, final float height,
        final int color) {
        super(game, x, y, width, height);
        this.color = color;
    }

    @Override
    public void render(final Graphics g) {
        // The fill is drawn before the base render, the reverse of the order used by the image
        // sprites.
        g.drawRect(getSceneX(), getSceneY(), width, height, color);
        super.render(g);
    }

    /** Sets color as red, green, blue, alpha float values [0d..1d]. */
    public void setColor(final float r, final float g, final float b, final float a) {
        // Each channel is scaled to 0..255 and truncated, so 0.5 becomes 127 and 1.0 becomes 255.
        setColor(Color.argb((int) (a * 255), (int) (r * 255), (int) (g * 255), (int) (b * 255)));
    }

    /** Sets color as red, green, blue float values [0d..1d]. */
    public void setColor(final float r, final float g, final float b) {
        // Alpha defaults to fully opaque.
        setColor(r, g, b, 1.0f);
    }

    /** Sets color of the rectangle, android color value is expected. */
    public void setColor(final int color) {
        this.color = color;
    }
}
