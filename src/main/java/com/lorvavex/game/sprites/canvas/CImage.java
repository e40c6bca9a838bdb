/*
 * Draws a pixmap's region into the sprite's scene-space box after the base sprite's own rendering,
 * and setPixmap swaps which image later renders use.
 */
package com.lorvavex.game.sprites.canvas;

import android.graphics.Rect;

import com.lorvavex.game.Game;
import com.lorvavex.game.Graphics;
import com.lorvavex.game.Pixmap;
import com.lorvavex.game.sprites.Sprite;

/**
 * Represents an image on the screen (or offscreen buffer).
 */
public class CImage extends Sprite {

    /** The image data. */
    private Pixmap pixmap;

    public CImage(final Game game, final float x, final float y, final float width, final float height,
        final Pixmap pixmap) {
        super(game, x, y, width, height);
        this.pixmap = pixmap;
    }

    @Override
    public void render(final Graphics g) {
        super.render(g);
        final int sx = (int) getSceneX();
        final int sy = (int) getSceneY();
        // The region is stretched to the truncated box, so scene x 10.7 with width 20.9 gives left
        // 10 and right 30.
        g.drawPixmap(pixmap, pixmap.getRegion(), new Rect(sx, sy, sx + (int) width, sy + (int) height));
    }

    public void setPixmap(final Pixmap pixmap) {
        this.pixmap = pixmap;
    }

}
