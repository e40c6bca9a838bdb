/*
 * Hands runnables to Timer: run schedules with delay 0, runAfter after the given seconds, and
 * runEvery at a fixed rate of the given seconds.
 */
package com.lorvavex.game;

@SuppressWarnings("unused")
public class GameThread
{
    public static void run(Runnable runnable)
    {
        Timer.schedule(runnable, 0);
    }

    public static void runAfter(float seconds, Runnable runnable)
    {
        Timer.schedule(runnable, seconds);
    }

    public static void runEvery(float seconds, Runnable runnable)
    {
        Timer.scheduleAtFixedRate(runnable, seconds);
    }

}
