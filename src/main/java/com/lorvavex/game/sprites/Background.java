/*
 * Non-clickable image at the origin, sized either to the whole scene or to a given sprite's width
 * and height.
 */
package com.lorvavex.game.sprites;

import com.lorvavex.game.Game;
import com.lorvavex.game.Pixmap;

public class Background extends Image {
    public Background(Game game, Pixmap pixmap) {
        super(game, 0, 0, game.getSceneWidth(), game.getSceneHeight(), pixmap);
        setClickable(false);
    }
    public Background(Sprite sprite, Pixmap pixmap) {
        super(sprite.getGame(), 0, 0, sprite.getWidth(), sprite.getHeight(), pixmap);
        setClickable(false);
    }
}
