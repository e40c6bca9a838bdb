/*
 * Entry point of the snake game on the framework's Game class. onConfig points the framework at
 * Setup, Assets and the starting MenuScreen. onLoadAssets then fills every Assets field and hands
 * the font and music to the game, and screens and dialogs rely on those fields being set before
 * they draw.
 */
package com.lorvavex.snake;

import com.lorvavex.game.Audio;
import com.lorvavex.game.Game;
import com.lorvavex.game.GameConfig;
import com.lorvavex.game.Graphics;
import com.lorvavex.game.util.Logger;
import com.lorvavex.snake.screens.MenuScreen;

public class SnakeGame extends Game {

    @Override
    public void onConfig(GameConfig config) {
        config.setFrom(Setup.class);
        config.setUseOpenGL(true);
        config.setSoundChannels(1, new int[]{2});
        config.setAssetsClass(Assets.class);
        config.setStartupScreenClass(MenuScreen.class);
    }

    @Override
    public void onLoadAssets() {
        Logger.debug("Game.onLoadAssets(): loading assets..");

        Graphics graphics = getGraphics();
        Audio audio = getAudio();

        Assets.background = graphics.newPixmap("image_background.jpg");
        // The direction-button sheet: indexes 0 to 4 give right, left, up, down and pause, so the
        // assignments below are tied to the image layout.
        Assets.buttons = graphics.newPixmap("image_direction_buttons.png", 1, 5);
        Assets.upButton = Assets.buttons.getPixmap(2, 2, 1);
        Assets.downButton = Assets.buttons.getPixmap(3, 2, 1);
        Assets.leftButton = Assets.buttons.getPixmap(1, 2, 1);
        Assets.rightButton = Assets.buttons.getPixmap(0, 2, 1);
        Assets.pauseButton = Assets.buttons.getPixmap(4, 2, 1);
        Assets.diamond = graphics.newPixmap("image_cherry.png");
        Assets.trophy = graphics.newPixmap("image_trophy.png");
        Assets.snakeHead = graphics.newPixmap("image_snake_head.png", 2, 2);
        Assets.button = graphics.newPixmap("image_button.png", 2, 1);
        Assets.checkbox = graphics.newPixmap("image_checkbox.png", 2, 1);
        Assets.ate = audio.newSound("sound_du.mp3");
        Assets.gameOver = audio.newSound("sound_game_over.mp3");
        Assets.victory = audio.newSound("sound_game_end.mp3");
        Assets.music = audio.newMusic("music_arcade_loop.mp3");
        Assets.typeface = graphics.loadTypeface("font_papyrus.ttf");

        // The typeface and music are registered only after they are loaded, because the setters
        // take the loaded objects.
        setTypeface(Assets.typeface);

        setBackgroundMusic(Assets.music);
    }
}
