/*
 * Plays and unloads one sound id in the SoundPool that AudioImpl gave it, checking the game's
 * sound setting on every play.
 */
package com.lorvavex.game.impl;

import android.media.SoundPool;

import com.lorvavex.game.Game;
import com.lorvavex.game.Sound;

/**
 * A sound loaded into the sound pool of its channel group.
 */
public class SoundImpl implements Sound {

    private final Game game;
    private final SoundPool soundPool;
    private final int soundId;

    public SoundImpl(Game game, SoundPool soundPool, int soundId) {

        this.game = game;
        this.soundPool = soundPool;
        this.soundId = soundId;
    }

    /**
     * Plays only while the game sound is enabled.
     */
    @Override
    public void play(float volume) {

        if (game.isSoundEnabled()) {
            // Plays with the same volume on both sides, priority 0, no loop and normal rate 1.
            soundPool.play(soundId, volume, volume, 0, 0, 1);
        }
    }

    @Override
    public void dispose() {

        soundPool.unload(soundId);
    }
}
