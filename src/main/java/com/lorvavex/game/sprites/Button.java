/*
 * A touchable sprite drawn from a pixmap, with an optional centered label. It builds a normal and
 * a touched image plus normal and highlight text. Touch down, up and loss swap which of these are
 * visible and call the OnTouchListener; with the shrink effect they also scale the button to 95%
 * around its center and back. Hit tests use the pixmap of the current state, scaled to the
 * sprite's size. Constructors take explicit values or read them from a Style with fallback keys,
 * and every one ends in init.
 */
package com.lorvavex.game.sprites;

import android.graphics.Color;
import android.graphics.Typeface;

import com.lorvavex.game.Game;
import com.lorvavex.game.Input;
import com.lorvavex.game.Pixmap;
import com.lorvavex.game.listeners.OnTouchListener;
import com.lorvavex.game.styles.Style;

public class Button extends Sprite {
    /**
     * Values for effect; only EFFECT_SHRINK_ON_TOUCH changes size on touch, and any other value
     * leaves the size alone.
     */
    public static final int EFFECT_NONE = 0;
    public static final int EFFECT_SHRINK_ON_TOUCH = 1;

    /**
     * Factor used by shrink for both size and label size: a 30-point label becomes 28.5.
     */
    protected static final float shrinkRatio = 0.95f;

    protected int effect;

    protected Sprite normalImage;
    protected Sprite onTouchImage;
    protected Sprite text;
    /**
     * Smaller label created by shrink and removed by restoreSize; it exists only while the button
     * is pressed.
     */
    protected Sprite effectText;
    protected Sprite highlightText;

    protected int highlightTextColor;
    protected int textSize;
    protected Typeface typeface;

    protected Pixmap normalPixmap;
    protected Pixmap onTouchPixmap;

    /**
     * Bounds saved by shrink so that restoreSize can put them back exactly.
     */
    protected float originalWidth, originalHeight, originalX, originalY;

    /**
     * Whether this {@link Button} is being touched.
     */
    protected boolean isTouched;

    /**
     * The {@link OnTouchListener} responsible for the behavior of this {@link Button}.
     */
    protected OnTouchListener onTouched;

    public Button(Game game, float x, float y, float width, float height, Pixmap pixmap, OnTouchListener onTouched) {
        // No label, so text and highlightText stay null and every text branch is skipped.
        this(game, x, y, width, height, null, 0, 0, 0, game.getTypeface(), EFFECT_SHRINK_ON_TOUCH, pixmap, onTouched);
    }
    public Button(Game game, float x, float y, float width, float height, String label, int textSize, int textColor, Pixmap pixmap, OnTouchListener onTouched) {
        // The highlight color equals textColor, so the label looks the same when touched.
        this(game, x, y, width, height, label, textSize, textColor, textColor, game.getTypeface(), EFFECT_SHRINK_ON_TOUCH, pixmap, onTouched);
    }
    public Button(Game game, float x, float y, float width, float height, String label, int textSize, int textColor, int highlightTextColor, Typeface typeface, Pixmap pixmap, OnTouchListener onTouched) {
        this(game, x, y, width, height, label, textSize, textColor, highlightTextColor, typeface, EFFECT_SHRINK_ON_TOUCH, pixmap, onTouched);
    }
    public Button(Game game, float x, float y, float width, float height, String label, int textSize, int textColor, int highlightTextColor, Pixmap pixmap, OnTouchListener onTouched) {
        this(game, x, y, width, height, label, textSize, textColor, highlightTextColor, game.getTypeface(), EFFECT_SHRINK_ON_TOUCH, pixmap, onTouched);
    }
    public Button(Game game, float x, float y, float width, float height, String label, int textSize, int textColor, int highlightTextColor, Typeface typeface, int effect, Pixmap pixmap, OnTouchListener onTouched) {
        super(game, x, y, width, height);
        init(width, height, label, textSize, textColor, highlightTextColor, typeface, effect, pixmap, onTouched);
    }

    public Button(Game game, float x, float y, float width, float height, String label, Style style, OnTouchListener onTouched) {
        super(game, x, y, width, height);

        // An explicit Button.Text.Size wins; otherwise the size is ratio times height, for example
        // 0.6 times 50 gives 30 after the int cast.
        int textSize = (int) style.getFloat("Button.Text.Size", style.getFloat("Button.TextToHeightRatio", 0.6f) * height);
        // Each lookup falls back to a general key and then to a fixed default, so a Style may
        // define only some keys.
        int textColor = style.getInt("Button.Text.Color", style.getInt("Text.Color", Color.BLACK));
        int highlightColor = style.getInt("Button.Text.HighlightColor", textColor);
        Pixmap pixmap = style.getPixmapOrException("Button.Background.Pixmap");

        Typeface typeface = style.getTypeface("Button.Text.Typeface", style.getTypeface("Text.Typeface"));

        int effect = style.getInt("Button.Effect", EFFECT_SHRINK_ON_TOUCH);

        init(width, height, label, textSize, textColor, highlightColor, typeface, effect, pixmap, onTouched);
    }
    public Button(Game game, float x, float y, float width, float height, String label, OnTouchListener onTouched) {
        this(game, x, y, width, height, label, game.getStyle(), onTouched);
    }

    private void init(float width, float height, String label, int textSize, int textColor, int highlightTextColor, Typeface typeface, int effect, Pixmap pixmap, OnTouchListener onTouched) {
        normalPixmap = pixmap;
        // The second page of a multi-page pixmap is the touched look; a single page serves both
        // states.
        onTouchPixmap = pixmap.getPageCount() > 1 ? pixmap.getPixmap(1) : pixmap;

        normalImage = newImage(0, 0, width, height, normalPixmap);
        onTouchImage = newImage(0, 0, width, height, onTouchPixmap);
        // Only the normal image shows at first; the touch handlers swap the two.
        onTouchImage.setVisible(false);

        // Turns clicking on and propagation off, the same pair Dialog sets for itself.
        clickable = true;
        propagate = false;

        this.effect = effect;
        if (label != null) {
            text = newText(0, 0, label, (float) textSize, textColor, 1, typeface);
            highlightText = newText(0, 0, label, (float) textSize, highlightTextColor, 1, typeface);
            highlightText.setVisible(false);
            this.highlightTextColor = highlightTextColor;
            this.textSize = textSize;
            this.typeface = typeface;
        }
        else {
            text = null;
            highlightText = null;
        }

        addSprite(normalImage);
        addSprite(onTouchImage);
        if (label != null) {
            addSprite(text);
            addSprite(highlightText);
        }

        this.onTouched = onTouched;
        this.isTouched = false;

        if (label != null) {
            // sets the position of the text (centered)
            float textX = (width - text.getWidth()) / 2;
            float textY = (height - text.getHeight()) / 2;
            text.setX(textX);
            text.setY(textY);
            highlightText.setX(textX);
            highlightText.setY(textY);
        }
    }

    @Override
    protected boolean checkTouchAt(float x, float y) {
        if (!enabled) return false;  // disabled sprites can't be touched!

        // gets the pixmap to check for touch depending on the fact the button is touched or not
        Pixmap pixmap = isTouched ? onTouchPixmap : normalPixmap;

        // scales the touch coordinates depending on the relative size of the pixmap and the sprite.
        x = x * pixmap.getWidth() / width;
        y = y * pixmap.getHeight() / height;

        // returns the result
        return pixmap.checkTouchAt(x, y);
    }

    @Override
    protected void onTouchDown(Input.TouchEvent tE) {
        // The base handling runs first, then the images and text swap, then the listener is
        // called, and the shrink comes last.
        super.onTouchDown(tE);

        isTouched = true;
        normalImage.setVisible(false);
        onTouchImage.setVisible(true);
        if (text != null) {
            text.setVisible(false);
            highlightText.setVisible(true);
        }
        if (onTouched != null) onTouched.onTouchDown();
        if (effect == EFFECT_SHRINK_ON_TOUCH) shrink();
    }

    @Override
    protected void onTouchUp(Input.TouchEvent tE) {
        super.onTouchUp(tE);

        isTouched = false;
        normalImage.setVisible(true);
        onTouchImage.setVisible(false);
        if (text != null) {
            text.setVisible(true);
            highlightText.setVisible(false);
        }
        // The listener is called before the size is restored, so it still sees the shrunken
        // bounds.
        if (onTouched != null) onTouched.onTouchUp();
        if (effect == EFFECT_SHRINK_ON_TOUCH) restoreSize();
    }

    @Override
    protected void onLostTouch(Input.TouchEvent tE) {
        super.onLostTouch(tE);

        isTouched = false;
        normalImage.setVisible(true);
        onTouchImage.setVisible(false);
        if (text != null) {
            text.setVisible(true);
            highlightText.setVisible(false);
        }
        if (onTouched != null) onTouched.onLostTouch();
        if (effect == EFFECT_SHRINK_ON_TOUCH) restoreSize();
    }

    @Override
    public void setVisible(boolean isVisible) {
        super.setVisible(isVisible);

        // Clears the pressed flag so the next hit test uses the normal pixmap.
        isTouched = false;
    }

    protected void shrink() {
        // Saves the current bounds before changing them; restoreSize depends on these values.
        originalX = x;
        originalY = y;
        originalWidth = width;
        originalHeight = height;

        // Shrinks around the center: a 100-wide button at x 0 becomes 95 wide at x 2.5.
        float newWidth = width * Button.shrinkRatio;
        float newHeight = height * Button.shrinkRatio;
        float newX = x + (width - newWidth) / 2;
        float newY = y + (height - newHeight) / 2;

        x = newX;
        y = newY;
        width = newWidth;
        height = newHeight;

        // Only the touched image is resized, since the normal image is hidden while pressed.
        onTouchImage.setWidth(width);
        onTouchImage.setHeight(height);

        if (text != null) {
            // The full-size highlight text is hidden and a new smaller label takes its place; the
            // cast requires text to be a Text.
            highlightText.setVisible(false);

            effectText = newText(0, 0, ((Text)text).getText(), textSize * Button.shrinkRatio, highlightTextColor, 1, typeface);
            addSprite(effectText);
            float textX = (width - effectText.getWidth()) / 2;
            float textY = (height - effectText.getHeight()) / 2;
            effectText.setX(textX);
            effectText.setY(textY);
        }
    }

    /**
     * Copies back the bounds saved by the last shrink and drops the label that shrink created.
     */
    protected void restoreSize() {
        x = originalX;
        y = originalY;
        width = originalWidth;
        height = originalHeight;

        onTouchImage.setWidth(width);
        onTouchImage.setHeight(height);

        if (text != null) {
            removeSprite(effectText);
        }
    }
}
