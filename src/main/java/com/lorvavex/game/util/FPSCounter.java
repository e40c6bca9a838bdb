/*
 * Counts frames in one-second windows; logFrame must run once per frame, and getFPS reports the
 * last finished window's count, 0 before the first.
 */
package com.lorvavex.game.util;

public class FPSCounter
{
    static long startTime = System.nanoTime();
    static int fps = 0;
    static int frames = 0;

    public static void logFrame()
    {
        frames++;
        // 1000000000 nanoseconds is one second.
        if (System.nanoTime() - startTime >= 1000000000)
        {
            fps = frames;
            frames = 0;
            startTime = System.nanoTime();
        }
    }

    public static int getFPS()
    {
        return fps;
    }
}
