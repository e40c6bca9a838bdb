/*
 * An empty sprite at the origin with zero size, usable as a plain parent for child sprites.
 */
package com.lorvavex.game.sprites;

import com.lorvavex.game.Game;

public class Container extends Sprite {
    public Container(Game game) {
        super(game, 0, 0, 0, 0);
    }
}
