/*
 * Game-wide constants, including the 320 by 480 scene size and ad identifiers, that SnakeGame
 * passes to the framework through config.setFrom(Setup.class).
 */
package com.lorvavex.snake;

public class Setup {
    public static final int SCREEN_SCALE_MODE = 4;
    public static final int SCENE_WIDTH = 320;
    public static final int SCENE_HEIGHT = 480;
    public static final int AD_FREQUENCY = 2;
    public static final String AD_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
}
