package com.lorvavex.game.sprites.gles;

import android.graphics.Typeface;

import com.lorvavex.game.Game;
import com.lorvavex.game.Pixmap;

/**
 * Represents a sprite with text message (image is rendered to Pixmap - only one texture is bound for all the time).
 * Text sprite is not shared and should be treated as a graphics resource (should be disposed when not needed).
 */
public class GLText extends GLImage {

    /** A pixmap with the image of the current text. */
    protected Pixmap pixmap;

    /** Current text to be rendered. */
    protected String text;

    /** Color of the text. */
    protected final int textColor;
    protected final float textSize;

    protected final int textStyle;

    protected final Typeface typeface;

    public GLText(final Game game, final float x, final float y, final String text, final float textSize,
        final int textColor, final int textStyle, final Typeface typeface) {
        // There is no pixmap yet, so the size is zero until updateText builds the texture from the
        // text.
        super(game, x, y, 0, 0, null);
        this.text = text;
        this.textSize = textSize;
        this.textColor = textColor;
        this.textStyle = textStyle;
        this.typeface = typeface;
        updateText();
    }

    /** Uses the default game typeface. */
    public GLText(final Game game, final float x, final float y, final String text, final float textSize,
        final int textColor, final int textStyle) {
        this(game, x, y, text, textSize, textColor, textStyle, game.getTypeface());
    }

    /** Updates text for the sprite, null values are ignored. */
    public void setText(final String text) {
        // Skipping equal text avoids rebuilding the texture on repeated calls with the same value.
        if (text == null || text.equals(this.text)) {
            return;
        }
        this.text = text;
        updateText();
    }

    private void updateText() {
        // Empty or null text keeps the previous image and size, although an empty string is still
        // stored as text.
        if ((text == null) || (text.isEmpty())) {
            return;
        }
        if (pixmap != null) {
            // This sprite owns the pixmap, so the old one is released before it is replaced.
            pixmap.dispose();
        }
        // The text size is truncated, so 12.7 becomes 12.
        pixmap = game.getGraphics().fromText(text, (int) textSize, textColor, textStyle, typeface);
        this.width = pixmap.getWidth();
        this.height = pixmap.getHeight();
        // The size is taken from the rendered pixmap before its texture coordinates are set.
        setTexture(pixmap);
    }

    @Override
    public void dispose() {
        super.dispose();
        // The text pixmap belongs to this sprite alone and is released with it.
        if (pixmap != null) {
            pixmap.dispose();
        }
    }

    /** Current text of the message. */
    public String getText() {
        return text;
    }

}
