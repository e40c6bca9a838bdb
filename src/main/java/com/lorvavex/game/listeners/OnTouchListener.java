package com.lorvavex.game.listeners;

/**
 * An {@code OnTouchListener} is used in order to set the behavior of a {@code Sprite} when touched.
 * <p>
 * For instance a listener might be used to implement the behavior of a {@link com.lorvavex.game.sprites.Button}.
 */
public abstract class OnTouchListener {
    /**
     * This method is called when the touch on the sprite is released.
     * <p>
     * <b>By default it does nothing.</b>
     */
    public void onTouchUp() { }

    /**
     * This method is called when the sprite is touched.
     * <p>
     * <b>By default it does nothing.</b>
     */
    public void onTouchDown() { }

    /**
     * This method is called when the touch on the sprite is lost.
     * <p>
     * <b>By default it does nothing.</b>
     */
    public void onLostTouch() { }
}
