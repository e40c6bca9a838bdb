/*
 * Holds the game's shared images, sounds, music and font as static fields. They stay null until
 * SnakeGame.onLoadAssets assigns them at startup, and screens, dialogs and Snake then read them
 * directly.
 */
package com.lorvavex.snake;

import android.graphics.Typeface;

import com.lorvavex.game.Music;
import com.lorvavex.game.Pixmap;
import com.lorvavex.game.Sound;
import com.lorvavex.game.annotations.AssetInfo;

public class Assets {
    public static Pixmap background;
    public static Pixmap buttons;
    /**
     * The five MANUAL-annotated pixmaps are cut out of the buttons sheet rather than loaded from
     * their own files.
     */
    @AssetInfo(memoryManagement = AssetInfo.MemoryManagement.MANUAL)
    public static Pixmap upButton;
    @AssetInfo(memoryManagement = AssetInfo.MemoryManagement.MANUAL)
    public static Pixmap downButton;
    @AssetInfo(memoryManagement = AssetInfo.MemoryManagement.MANUAL)
    public static Pixmap leftButton;
    @AssetInfo(memoryManagement = AssetInfo.MemoryManagement.MANUAL)
    public static Pixmap rightButton;
    @AssetInfo(memoryManagement = AssetInfo.MemoryManagement.MANUAL)
    public static Pixmap pauseButton;
    /**
     * Holds the image loaded from image_cherry.png.
     */
    public static Pixmap diamond;
    public static Pixmap trophy;
    public static Pixmap snakeHead;
    public static Pixmap checkbox;
    public static Pixmap button;
    public static Sound ate;
    public static Sound gameOver;
    public static Sound victory;
    public static Music music;
    public static Typeface typeface;
}
