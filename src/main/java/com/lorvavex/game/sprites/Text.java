package com.lorvavex.game.sprites;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.lorvavex.game.Game;
import com.lorvavex.game.sprites.canvas.CText;
import com.lorvavex.game.sprites.gles.GLText;

/**
 * Text sprite. Note: Text is a wrapper class around GLText or CText corresponding class instances.
 *
 */
public class Text extends Sprite {

    /**
     * Wrapped text sprite.
     */
    private final Sprite textView;

    /**
     * The text.
     */
    private final String text;

    /**
     * Constructor using the game's typeface.
     *
     * @param game
     * @param x        Horizontal coordinate
     * @param y        Vertical coordinate
     * @param text     Text
     * @param fontSize Font size
     * @param colorARGB Text color
     * @param fontStyle Font style
     */
    public Text(final Game game, float x, float y, String text, float fontSize, int colorARGB, int fontStyle) {

        // Falls back to the game's default typeface.
        this(game, x, y, text, fontSize, colorARGB, fontStyle, game.getTypeface());
    }

    /**
     * Constructor.
     *
     * @param game
     * @param x        Horizontal coordinate
     * @param y        Vertical coordinate
     * @param text     Text
     * @param fontSize Font size
     * @param color Text color
     * @param fontStyle Font style
     * @param typeface the typeface
     */
    public Text(final Game game, float x, float y, String text, float fontSize, int color, int fontStyle, Typeface typeface) {

        // Text keeps zero size in its own fields and reports the wrapped sprite's size through
        // getWidth and getHeight. checkTouch reads the fields, so a touch can hit only the wrapped
        // sprite, never Text itself.
        super(game, x, y, 0, 0);

        this.text = text;

        // The rendering backend is fixed here. setText casts based on the same game flag, so the
        // flag must give the same answer for the life of this sprite.
        if (game.isUseOpenGL()) {
            // Placed at local 0,0 so the wrapped sprite sits exactly at this sprite's position.
            this.textView = new GLText(game, 0, 0, text, fontSize, color, fontStyle, typeface);
        } else {
            this.textView = new CText(game, 0, 0, text, fontSize, color, fontStyle, typeface);
        }

        addSprite(this.textView);
    }

    /**
     * Set new text.
     *
     * @param text the text
     */
    public void setText(String text) {

        if (game.isUseOpenGL()) {
            ((GLText) this.textView).setText(text);
        } else {
            ((CText) this.textView).setText(text);
        }
    }

    /**
     * Set text as formatted string.
     *
     * @param format the format
     * @param args   the args
     */
    public void setText(String format, Object... args) {
        // String.format uses the default locale, so number formatting can differ with device
        // settings.
        setText(String.format(format, args));
    }

    /**
     * Returns the width of the wrapped text sprite.
     */
    @Override
    public float getWidth() {
        return textView.getWidth();
    }

    /**
     * Returns the height of the wrapped text sprite.
     */
    @Override
    public float getHeight() {
        return textView.getHeight();
    }

    /**
     * Measure given option Text.
     *
     * @param text  Text
     * @param size  Font (point) size
     * @param style Font style; one of
     *              <p>
     *              <ul>
     *              <li>{@link Typeface#NORMAL}</li>
     *              <li>{@link Typeface#BOLD}</li>
     *              <li>{@link Typeface#ITALIC}</li>
     *              <li>{@link Typeface#BOLD_ITALIC}</li>
     *              </ul>
     *              <p>
     * @param font  the typeface
     * @return Measured text bounds
     */
    public static Rect measure(String text, int size, int style, Typeface font) {

        Paint paint = new Paint();
        // The style is applied by deriving a variant of the given typeface. The size is in pixels.
        paint.setTypeface(Typeface.create(font, style));
        paint.setTextSize(size);
        paint.setAntiAlias(true);

        Rect rect = new Rect();
        // Bounds are relative to the baseline origin, so top is usually negative for glyphs above
        // the baseline.
        paint.getTextBounds(text, 0, text.length(), rect);

        return rect;
    }

    /**
     * Retrieve the text the sprite was created with.
     *
     * @return
     */
    public String getText() {
        return text;
    }
}
