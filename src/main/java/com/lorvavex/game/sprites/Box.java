/*
 * Draws a filled box with a border as two stacked rectangles, the inner one inset by borderSize on
 * every side.
 */
package com.lorvavex.game.sprites;

import com.lorvavex.game.Game;

public class Box extends Sprite {
    private final Rectangle outer, inner;
    private final float borderSize;

    public Box(Game game, float x, float y, float width, float height, int boxColor, int borderColor, float borderSize) {
        super(game, x, y, width, height);

        outer = new Rectangle(game, 0, 0, width, height, borderColor);
        // Example: width 100 with border 4 puts the inner rect at (4, 4), 92 wide; both setters
        // keep this inset.
        inner = new Rectangle(game, borderSize, borderSize, width - borderSize * 2, height - borderSize * 2, boxColor);
        this.borderSize = borderSize;

        addSprite(outer);
        addSprite(inner);
    }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);
        outer.setWidth(width);
        inner.setWidth(width - borderSize * 2);
    }

    @Override
    public void setHeight(float height) {
        super.setHeight(height);
        outer.setHeight(height);
        inner.setHeight(height - borderSize * 2);
    }
}
