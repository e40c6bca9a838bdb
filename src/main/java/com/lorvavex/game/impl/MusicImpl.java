/*
 * Wraps a MediaPlayer that plays one asset and adds volume fades. Two values drive loudness:
 * volume is the target the caller sets, and level is what the player is set to now. setLevel is
 * the only path that changes the player's volume. A fade captures the starting level, and a
 * repeating Timer then moves the level one step at a time toward the target or toward silence; a
 * fade-out ends by stopping the player. The prepared flag records whether the player must be
 * prepared again, because stop leaves it unprepared.
 */
package com.lorvavex.game.impl;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.lorvavex.game.Music;
import com.lorvavex.game.Timer;
import com.lorvavex.game.util.Logger;

import java.io.IOException;

/**
 * Music streamed by a media player. Fades change the player's level in steps driven by the
 * engine's timers, so they advance with the game loop.
 */
public class MusicImpl implements Music {

    /**
     * Seconds between two fade steps.
     */
    private static final float FADE_STEP = 0.05f;

    private final MediaPlayer mediaPlayer;
    private boolean prepared;
    /**
     * Target chosen by the caller; level below is the player's current setting and differs from it
     * while a fade runs.
     */
    private float volume = 1;
    private float level = 1;
    /**
     * Non-null only while a fade runs; setVolume checks it so it leaves the level to the fade.
     */
    private Timer fadeTimer;

    public MusicImpl(AssetFileDescriptor descriptor) throws IOException {

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                descriptor.getStartOffset(), descriptor.getLength());
        mediaPlayer.prepare();
        prepared = true;
    }

    /**
     * Starts or continues at the set volume.
     */
    @Override
    public void play() {

        stopFade();
        setLevel(volume);
        start();
    }

    /**
     * Rises from silence (or from the current level while playing) to the set volume.
     */
    @Override
    public void play(float fadeIn) {

        // When already playing, the fade starts from the current level instead of from silence.
        if (!isPlaying()) {
            stopFade();
            setLevel(0);
        }
        start();
        fade(true, fadeIn);
    }

    /**
     * Stops at once, a later play starts from the beginning.
     */
    @Override
    public void stop() {

        stopFade();

        if (prepared) {
            mediaPlayer.stop();
            prepared = false;
        }
    }

    /**
     * Fades from the current level to silence, then stops.
     */
    @Override
    public void stop(float fadeOut) {

        if (isPlaying()) {
            fade(false, fadeOut);
        }
        else {
            stop();
        }
    }

    @Override
    public void setLooping(boolean looping) {

        mediaPlayer.setLooping(looping);
    }

    /**
     * A running fade goes on toward the new volume.
     */
    @Override
    public void setVolume(float volume) {

        this.volume = volume;

        if (fadeTimer == null) {
            setLevel(volume);
        }
    }

    @Override
    public boolean isPlaying() {

        return mediaPlayer.isPlaying();
    }

    @Override
    public boolean isStopped() {

        return !prepared;
    }

    @Override
    public boolean isLooping() {

        return mediaPlayer.isLooping();
    }

    @Override
    public void dispose() {

        stopFade();
        mediaPlayer.release();
    }

    private void start() {

        try {
            // a stopped player has to be prepared again before it can start
            if (!prepared) {
                mediaPlayer.prepare();
                prepared = true;
            }
            mediaPlayer.start();
        }
        catch (IOException e) {
            Logger.error(e);
        }
    }

    /**
     * Changes the level in steps of FADE_STEP seconds over the given duration, in to the set
     * volume or out to silence and stop.
     */
    private void fade(final boolean in, float duration) {

        stopFade();

        final float from = level;
        // There is always at least one step: a 1 second fade is round(1 / 0.05) = 20 steps, and a
        // duration of 0 gives one step that jumps straight to the end.
        final int steps = Math.max(1, Math.round(duration / FADE_STEP));

        fadeTimer = Timer.scheduleAtFixedRate(new Runnable() {

            private int step = 0;

            @Override
            public void run() {

                step++;
                float t = (float) step / steps;
                // The level moves linearly with the step count: fading in from 0.2 to volume 1
                // over 4 steps sets 0.4, 0.6, 0.8 and 1.0. A fade-in reads volume on every step,
                // so setVolume redirects it, while a fade-out always ends at 0.
                setLevel(in ? from + (volume - from) * t : from * (1 - t));

                if (step >= steps) {
                    stopFade();
                    // Only a fade-out stops the player; stop clears prepared, so the next play
                    // prepares it again.
                    if (!in) {
                        stop();
                    }
                }
            }
        }, FADE_STEP);
    }

    private void stopFade() {

        if (fadeTimer != null) {
            fadeTimer.stop();
            fadeTimer = null;
        }
    }

    private void setLevel(float level) {

        this.level = level;
        mediaPlayer.setVolume(level, level);
    }
}
