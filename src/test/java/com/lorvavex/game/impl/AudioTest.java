/*
 * Exercises sound pools and music against Robolectric's media shadows. The MediaPlayer shadow
 * reports every source as 1000 ms long with no preparation delay. The create listener keeps the
 * shadow of the newest player, so player always refers to the last Music made. Fades are driven by
 * TimerTest.advance, and sound plays are read from each pool shadow's private record of playback.
 */
package com.lorvavex.game.impl;

import static com.lorvavex.game.TimerTest.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.lorvavex.game.Audio;
import com.lorvavex.game.Music;
import com.lorvavex.game.TestGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool.Playback;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    private TestGame game;
    private Audio audio;
    private ShadowMediaPlayer player;

    @Before
    public void create() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Rebound on every MediaPlayer creation: in each music test, player is the shadow of the
        // track that test created.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        // The activity is only created, not resumed.
        game = Robolectric.buildActivity(TestGame.class).create().get();
        audio = game.getAudio();
    }

    /** What the pool played (its shadow tells only of sounds loaded by path or resource). */
    private static List<Playback> played(SoundPool pool) {
        return ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
    }

    @Test
    public void soundsPlayInTheirGroupsPoolOnlyWhileSoundIsOn() {
        // one pool per channel group of the default configuration
        SoundPool[] pools = ReflectionHelpers.getField(audio, "soundPools");
        assertEquals(3, pools.length);
        // A sound with no group lands in pool 0, and one given group 2 lands in pool 2. The single
        // volume is applied to both the left and right channels.
        audio.newSound("sound_du.mp3").play(0.5f);
        audio.newSound("sound_du.mp3", 2).play(0.7f);
        game.setSoundEnabled(false);
        // With sound off, play records nothing, so pool 0 keeps only its first entry.
        audio.newSound("sound_du.mp3").play(1);

        assertEquals(1, played(pools[0]).size());
        assertEquals(0.5f, played(pools[0]).get(0).leftVolume, 0);
        assertEquals(0.7f, played(pools[2]).get(0).rightVolume, 0);
        assertTrue(played(pools[1]).isEmpty());

        // A missing asset fails at once, and the message names the file.
        assertTrue(assertThrows(RuntimeException.class, () -> audio.newSound("sound_none.mp3"))
                .getMessage().contains("sound_none.mp3"));
        assertTrue(assertThrows(RuntimeException.class, () -> audio.newMusic("music_none.mp3"))
                .getMessage().contains("music_none.mp3"));
    }

    @Test
    public void backgroundMusicFadesInToItsVolumeAndOutWhenTurnedOff() {
        Music music = audio.newMusic("music_arcade_loop.mp3");
        // The track starts at volume 0 and fades up over about 2 s: 0.4 after 1 s (half of 0.8),
        // then the full 0.8 after 2.1 s.
        game.setBackgroundMusic(music, 0.8f);
        assertTrue(music.isPlaying() && music.isLooping());
        assertEquals(0, player.getLeftVolume(), 0);
        advance(1);
        assertEquals(0.4f, player.getLeftVolume(), 0.03f);
        advance(1.1f);
        assertEquals(0.8f, player.getLeftVolume(), 0.001f);

        // Turning music off fades down at the same rate. The track still plays at 0.4 after 1 s,
        // then stops, and the MediaPlayer itself is left in STOPPED.
        game.setMusicEnabled(false);
        advance(1);
        assertTrue(music.isPlaying());
        assertEquals(0.4f, player.getLeftVolume(), 0.03f);
        advance(1.1f);
        assertTrue(music.isStopped());
        assertEquals(State.STOPPED, player.getState());

        // Turning music back on restarts the track and fades it up to 0.8 again.
        game.setMusicEnabled(true);
        advance(2.1f);
        assertTrue(music.isPlaying());
        assertEquals(0.8f, player.getLeftVolume(), 0.001f);

        // a new track takes the old one's place
        game.setBackgroundMusic(audio.newMusic("music_arcade_loop.mp3"));
        assertTrue(music.isStopped());
    }

    @Test
    public void musicStopsAtOnceAndAFadeInTakesOverAFadeOut() {
        Music music = audio.newMusic("music_arcade_loop.mp3");
        music.setVolume(0.5f);
        // With no fade, the set volume applies at once on play.
        music.play();
        assertEquals(0.5f, player.getLeftVolume(), 0);
        music.stop();
        assertTrue(music.isStopped() && !music.isPlaying());
        // not playing: stops at once
        music.stop(1);
        assertTrue(music.isStopped());

        music.play();
        // The 2 s fade-out from 0.5 is halfway, at 0.25, after 1 s. The fade-in then starts from
        // that level, not from 0, and climbs back to 0.5.
        music.stop(2);
        advance(1);
        music.play(2);
        assertEquals(0.25f, player.getLeftVolume(), 0.03f);
        advance(2.1f);
        assertTrue(music.isPlaying());
        assertEquals(0.5f, player.getLeftVolume(), 0.001f);

        // Disposing releases the player, which puts its shadow in END.
        music.dispose();
        assertEquals(State.END, player.getState());
    }
}
