/*
 * Controls one music track: play or stop, immediately or with a fade, plus looping, volume, state
 * queries and release.
 */
package com.lorvavex.game;

public interface Music
{
	void play();

    void play(float fadeIn);

    void stop();

    void stop(float fadeOut);

	void setLooping(boolean looping);

	void setVolume(float volume);

	boolean isPlaying();

	boolean isStopped();

	boolean isLooping();

	void dispose();
}
