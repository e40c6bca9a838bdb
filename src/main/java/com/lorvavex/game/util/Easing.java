/*
 * Gives two exponential easing curves that map a time in 0..duration to a value between begin and
 * begin + change.
 */
package com.lorvavex.game.util;

/**
 * Exponential easing: over time 0..duration the value goes from begin to begin + change.
 */
public class Easing {

    /** Starts slowly and speeds up. */
    public static float BLI_easing_expo_ease_in(float time, float begin, float change, float duration) {
        // Time 0 returns begin exactly, because the formula alone would give begin + change /
        // 1024. At time 1 of 2 with change 1 the result is 2^-5 = 1/32.
        return time == 0 ? begin : change * (float) Math.pow(2, 10 * (time / duration - 1)) + begin;
    }

    /** Starts fast and slows down. */
    public static float BLI_easing_expo_ease_out(float time, float begin, float change, float duration) {
        // At time == duration the result is exactly begin + change, because the formula alone
        // stops change / 1024 short.
        return time == duration ? begin + change : change * (float) (-Math.pow(2, -10 * time / duration) + 1) + begin;
    }
}
