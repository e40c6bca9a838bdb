/*
 * Creates music and sounds from asset files using Android's media classes. The constructor builds
 * one SoundPool per channel group in GameConfig, and all of them share game-usage sonification
 * attributes. newSound loads a file into the chosen group's pool and wraps the returned id in a
 * SoundImpl. newMusic passes an opened asset descriptor to a MusicImpl. A failed asset open
 * becomes a RuntimeException that names the file, and dispose releases every pool.
 */
package com.lorvavex.game.impl;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.lorvavex.game.Audio;
import com.lorvavex.game.Game;
import com.lorvavex.game.GameConfig;
import com.lorvavex.game.Music;
import com.lorvavex.game.Sound;
import com.lorvavex.game.util.Logger;

import java.io.IOException;

/**
 * Audio with one sound pool per channel group, each playing as many streams at once as the group
 * has channels.
 */
public class AudioImpl implements Audio {

    private final Game game;
    private final AssetManager assets;
    private final SoundPool[] soundPools;

    public AudioImpl(Game game, GameConfig config) {

        this.game = game;
        this.assets = game.getAssets();

        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        // There is one pool per group, so a group index outside 0 to length - 1 in newSound throws
        // ArrayIndexOutOfBoundsException.
        soundPools = new SoundPool[config.getSoundChannelGroups()];

        for (int i = 0; i < soundPools.length; i++) {

            Logger.debug("#: sound channel group %d: %d channels", i, config.getSoundChannelsForGroup(i));

            soundPools[i] = new SoundPool.Builder()
                    .setMaxStreams(config.getSoundChannelsForGroup(i))
                    .setAudioAttributes(attributes)
                    .build();
        }
    }

    @Override
    public Music newMusic(String filename) {

        // the player and the pool keep their own copy of the descriptor
        try (AssetFileDescriptor descriptor = assets.openFd(filename)) {
            return new MusicImpl(descriptor);
        }
        catch (IOException e) {
            throw new RuntimeException("AudioImpl.newMusic(): couldn't load music from file '" + filename + "'", e);
        }
    }

    @Override
    public Sound newSound(String filename) {

        // Without a group, the sound goes into group 0's pool, so at least one group must be
        // configured.
        return newSound(filename, 0);
    }

    @Override
    public Sound newSound(String filename, int groupIndex) {

        try (AssetFileDescriptor descriptor = assets.openFd(filename)) {
            // The load priority argument is 1, and the id returned here is the one SoundImpl later
            // plays and unloads.
            int soundId = soundPools[groupIndex].load(descriptor, 1);
            return new SoundImpl(game, soundPools[groupIndex], soundId);
        }
        catch (IOException e) {
            throw new RuntimeException("AudioImpl.newSound(): couldn't load sound from file '" + filename + "'", e);
        }
    }

    /**
     * Releases all sound pools.
     */
    @Override
    public void dispose() {

        for (SoundPool soundPool : soundPools) {
            soundPool.release();
        }
    }
}
