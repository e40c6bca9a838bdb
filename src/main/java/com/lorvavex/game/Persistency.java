/*
 * Stores settings in the app's default SharedPreferences, keeping every value as a string. Ints
 * and booleans are written with String.valueOf and parsed on read, and every read and write is
 * logged.
 */
package com.lorvavex.game;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import static com.lorvavex.game.util.Logger.debug;

@SuppressWarnings("unused")
public class Persistency
{
    public static final String KEY_VIBRATION_ENABLED = "VibrationEnabled",
            KEY_SOUND_ENABLED = "SoundEnabled",
            KEY_MUSIC_ENABLED = "MusicEnabled";

    private final SharedPreferences preferences;

    public Persistency(Game game)
    {
        preferences = PreferenceManager.getDefaultSharedPreferences(game);
    }

    public void setString(String key, String value)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply updates the in-memory preferences now and writes to disk in the background.
        editor.apply();
        debug("#: %s: %s", key, value);
    }

    public String getString(String key, String defaultValue)
    {
        String result = preferences.getString(key, defaultValue);
        debug("#: %s: %s", key, result);
        return result;
    }

    public void setInt(String key, int value)
    {
        setString(key, String.valueOf(value));
    }

    public int getInt(String key, int defaultValue)
    {
        // A missing key returns the default by passing it as a string. A key holding non-numeric
        // text, such as one written with setString, throws NumberFormatException.
        return Integer.parseInt(getString(key, String.valueOf(defaultValue)));
    }

    public void setBoolean(String key, boolean value)
    {
        setString(key, String.valueOf(value));
    }

    public boolean getBoolean(String key, boolean defaultValue)
    {
        // parseBoolean yields true only for the text true, ignoring case, so any other stored text
        // reads as false.
        return Boolean.parseBoolean(getString(key, String.valueOf(defaultValue)));
    }

}
