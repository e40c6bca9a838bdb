/*
 * Factory for music and sounds loaded by file name, optionally into a sound group.
 */
package com.lorvavex.game;

public interface Audio
{
	Music newMusic(String filename);

    Sound newSound(String filename);

    Sound newSound(String filename, int groupIndex);

	void dispose();
}
