/*
 * Runs the whole Snake game in a GameHost with native graphics for a chosen time, then writes a
 * PNG of its screen; it asserts nothing and serves as a launcher rather than a check.
 */
package com.lorvavex.snake;

import android.graphics.Bitmap;

import com.lorvavex.game.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts Snake under Robolectric (see README): runs the game for the seconds given as -Dseconds,
 * then pauses it and saves what its current screen draws as target/snake.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnakeLauncher {

    @Test
    public void launch() throws Exception {
        GameHost<SnakeGame> host = new GameHost<>(SnakeGame.class);
        // The seconds property defaults to 5, and a value that isn't a number throws
        // NumberFormatException before the host runs.
        host.run(Double.parseDouble(System.getProperty("seconds", "5")));
        host.controller.pause();

        // Resolved against the working directory, and FileOutputStream fails if target doesn't
        // exist there. The absolute form makes the printed path usable.
        File file = new File("target/snake.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            host.snapshot().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Snake's screen saved to " + file);
    }
}
