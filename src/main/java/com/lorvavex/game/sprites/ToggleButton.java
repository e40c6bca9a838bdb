package com.lorvavex.game.sprites;

import com.lorvavex.game.Game;
import com.lorvavex.game.Input;
import com.lorvavex.game.Pixmap;
import com.lorvavex.game.listeners.OnToggleButtonValueChangeListener;
import com.lorvavex.game.util.Logger;

/**
 * The ToggleButton is an on/off button. Its pixmap must be a sprite sheet of 4 frames:
 *  <ul>
 *   <li> on</li>
 *   <li> on, touched</li>
 *   <li> off</li>
 *   <li> off, touched</li>
 *  </ul>
 */
public class ToggleButton extends Sprite {

    /** None press effect. */
    public static final int EFFECT_NONE = 0;

    /** Shrink on press effect. */
    public static final int EFFECT_SHRINK_ON_TOUCH = 1;

    /** Shrink ratio. */
    protected static final float shrinkRatio = 0.95f;

    /** Pixmap resources. */
    protected final Pixmap[] pixmaps;

    /** The images. */
    protected Image[] images;

    /** Current pixmap index. */
    protected int index;

    /** Press effect type. */
    protected int effect;

    /** Touched state flag. */
    protected boolean isTouched;

    /** Listener notified when the value changes. */
    protected OnToggleButtonValueChangeListener listener;

    /** Position of the button when not touched (needed for effect purpose). */
    protected float originalX;

    /** Position of the button when not touched (needed for effect purpose). */
    protected float originalY;

    /** Size of the button when not touched (needed for effect purpose). */
    protected float originalWidth;

    /** Size of the button when not touched (needed for effect purpose). */
    protected float originalHeight;

    /** Default constructor.
     *
     * @param game
     * @param x
     * @param y
     * @param width
     * @param height
     * @param pixmap
     * @param listener
     */
    public ToggleButton(Game game, float x, float y, float width, float height, Pixmap pixmap, OnToggleButtonValueChangeListener listener) {

        this(game, x, y, width, height, pixmap, EFFECT_SHRINK_ON_TOUCH, listener);
    }

    /**
     * Default constructor.
     *
     * @param game
     * @param x the x
     * @param y the y
     * @param width the width
     * @param height the height
     * @param pixmap the img
     * @param effectType the effect type
     * @param listener the listener
     */
    public ToggleButton(Game game, float x, float y, float width, float height, Pixmap pixmap, int effectType, OnToggleButtonValueChangeListener listener) {

        super(game, x, y, width, height);

        // Exactly four frames are required. Any other count fails construction with a
        // RuntimeException.
        this.pixmaps = pixmap.getPixmaps();

        if (this.pixmaps.length != 4) {
            throw new RuntimeException("ToggleButton pixmap must be spritesheet of 4 items");
        }

        this.images = new Image[this.pixmaps.length];

        // Calculate start index based on initial value
        this.index = listener != null && !listener.getInitialValue() ? 2 : 0;

        // Frames pair up as index for idle and index + 1 for touched: 0 and 1 mean on, 2 and 3
        // mean off. A null listener starts the button on. Only the idle frame of the starting
        // state is shown.
        for (int i = 0; i < pixmaps.length; i++) {

            this.images[i] = new Image(game, 0, 0, width, height, pixmaps[i]);
            this.images[i].setVisible(i == this.index);
            this.addSprite(this.images[i]);
        }

        this.listener = listener;
        this.effect = effectType;
        this.clickable = true;

        // Consume touches instead of passing them to sprites below
        this.propagate = false;

        this.isTouched = false;
    }

    @Override
    protected boolean checkTouchAt(float x, float y) {

        final Pixmap img = this.isTouched ? pixmaps[index + 1] : pixmaps[index];

        // Recalculate hit coordinates in pixmap space
        boolean result = img.checkTouchAt(img.getWidth() * x / width, img.getHeight() * y / height);

        Logger.debug("#: %f,%f: %s", x, y, result);

        return result;
    }

    @Override
    protected void onTouchDown(Input.TouchEvent touchEvent) {

        super.onTouchDown(touchEvent);

        // While touched, the current state's idle frame is swapped for its touched frame.
        this.isTouched = true;

        this.images[this.index].setVisible(false);
        this.images[this.index + 1].setVisible(true);

        if (this.effect == EFFECT_SHRINK_ON_TOUCH) {
            // shrink saves the current geometry first, so restoreSize can undo it on up or lost
            // touch.
            shrink();
        }
    }

    @Override
    protected void onTouchUp(Input.TouchEvent touchEvent) {

        super.onTouchUp(touchEvent);

        this.isTouched = false;
        this.images[this.index].setVisible(false);
        this.images[this.index + 1].setVisible(false);

        // The state flips between 0 (on) and 2 (off) only on an up inside the bounds. Both frames
        // of the old state were hidden first.
        this.index = index == 0 ? 2 : 0;
        this.images[this.index].setVisible(true);
        this.images[this.index + 1].setVisible(false);

        if (this.effect == EFFECT_SHRINK_ON_TOUCH) {
            restoreSize();
        }

        // The value passed is true when the button is now on, that is, when index is 0.
        if (this.listener != null) {
            // Notify the listener of the new value
            this.listener.onToggleButtonValueChange(this.index == 0);
        }
    }

    @Override
    protected void onLostTouch(Input.TouchEvent touchEvent) {

        super.onLostTouch(touchEvent);

        this.isTouched = false;
        // A touch that slides off reverts to the idle frame of the unchanged state, and the
        // listener is not told.
        this.images[index].setVisible(true);
        this.images[index + 1].setVisible(false);

        if (this.effect == EFFECT_SHRINK_ON_TOUCH) {
            restoreSize();
        }
    }

    /**
     * Shrink the button by the {@link #shrinkRatio} to represent the touch depression.
     */
    protected void shrink() {

        // The original geometry is saved before shrinking because restoreSize relies on it. Before
        // the first shrink the saved fields are still 0.
        this.originalX = this.x;
        this.originalY = this.y;
        this.originalWidth = this.width;
        this.originalHeight = this.height;

        float w = this.width * shrinkRatio;
        float h = this.height * shrinkRatio;

        // Shrinking keeps the centre fixed: a 100 x 40 button at (10, 10) becomes 95 x 38 at
        // (12.5, 11).
        float x = this.x + (this.width - w) / 2;
        float y = this.y + (this.height - h) / 2;

        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;

        // Frames sit at local 0,0, so moving x and y shifts all of them. Only the touched frame of
        // the current state is resized.
        this.images[this.index + 1].setWidth(this.width);
        this.images[this.index + 1].setHeight(this.height);
    }

    /**
     * Restore the position and size saved by {@link #shrink()}.
     */
    protected void restoreSize() {

        this.x = this.originalX;
        this.y = this.originalY;
        this.width = this.originalWidth;
        this.height = this.originalHeight;

        this.images[this.index + 1].setWidth(this.width);
        this.images[this.index + 1].setHeight(this.height);
    }
}
