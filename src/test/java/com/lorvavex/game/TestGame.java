/*
 * Provides the default configuration with an empty startup screen, the smallest game that can be
 * created.
 */
package com.lorvavex.game;

import com.lorvavex.game.sprites.Screen;

/** A game for the engine's tests: the default configuration with a blank startup screen. */
public class TestGame extends Game {

    public static class Blank extends Screen {
        public Blank(Game game) {
            super(game);
        }
    }

    @Override
    public void onConfig(GameConfig config) {
        config.setStartupScreenClass(Blank.class);
    }
}
