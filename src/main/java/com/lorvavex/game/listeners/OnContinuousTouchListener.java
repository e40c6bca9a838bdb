/*
 * Turns one press into repeated onContinuousTouch calls: one right away, then more at a fixed
 * interval after a delay, until the touch ends or is lost.
 */
package com.lorvavex.game.listeners;

import com.lorvavex.game.Timer;

public class OnContinuousTouchListener extends OnTouchListener {
    public OnContinuousTouchListener() { this(0.5f, 0.1f); }
    public OnContinuousTouchListener(float delay, float interval) {
        this.delay = delay;
        this.interval = interval;
    }
    private final float delay;
    private final float interval;

    private Timer timer;

    @Override
    public void onTouchUp() {
        timer.stop();
    }

    @Override
    public void onTouchDown() {
        // The delay timer's callback replaces the timer with the repeating one, so onTouchUp and
        // onLostTouch stop whichever timer is current.
        onContinuousTouch();

        // after the initial delay, repeats the touch at a fixed interval
        timer = Timer.schedule(() -> timer = Timer.scheduleAtFixedRate(this::onContinuousTouch, interval), delay);
    }

    @Override
    public void onLostTouch() {
        timer.stop();
    }

    public void onContinuousTouch() { }
}
