package com.lorvavex.game.sprites.canvas;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.lorvavex.game.Game;
import com.lorvavex.game.Graphics;
import com.lorvavex.game.sprites.Sprite;

/**
 * Represents text message as a game element.
 */
public class CText extends Sprite {

    /** Text paint object used for drawing and calculating the text size. */
    private final TextPaint paint = new TextPaint();

    /** Current text value. */
    private String text;

    public CText(final Game game, final float x, final float y, final String text, final float pointSize,
        final int color, final int style, final Typeface typeFaceBase) {
        // Size starts at zero and is replaced by the measured text bounds in updateText.
        super(game, x, y, 0.0f, 0.0f);

        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setTextSize(pointSize);
        // The paint must be fully configured before updateText, because measuring uses this same
        // paint.
        paint.setTypeface(Typeface.create(typeFaceBase, style));

        updateText(text);
    }

    @Override
    public void render(final Graphics g) {
        super.render(g);
        final int sx = (int) getSceneX();
        final int sy = (int) getSceneY();
        g.drawText(text, sx, sy, paint);
    }

    /** Updates the text and calculates the new size of the sprite. */
    public void setText(final String text) {
        updateText(text);
    }

    private void updateText(final String text) {
        this.text = text;
        // A null text is stored but keeps the size measured for the previous text.
        if (text != null) {
            final Rect bounds = new Rect();
            // Width and height follow the smallest box around the drawn glyphs, so they change
            // with every text change.
            paint.getTextBounds(text, 0, text.length(), bounds);
            width = bounds.width();
            height = bounds.height();
        }
    }

    /** Current text value. */
    public String getText() {
        return text;
    }

}
