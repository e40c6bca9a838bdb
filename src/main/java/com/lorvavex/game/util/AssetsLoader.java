/*
 * Reads a whole text file from the game's assets into one string and closes the stream when done.
 * Each line is re-joined with '\n', so line endings come out as '\n' and a non-empty result ends
 * with one. A read failure becomes an unchecked exception naming the file.
 */
package com.lorvavex.game.util;

import com.lorvavex.game.Game;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsLoader
{
    public static String loadText(Game game, String name)
    {
        try (InputStream inputStream = game.getAssets().open(name))
        {
            // InputStreamReader without a charset decodes with the platform default.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)
            {
                text.append(line);
                text.append('\n');
            }
            return text.toString();
        }
        catch (IOException e)
        {
            throw new RuntimeException("AssetsLoader.loadText(): couldn't load text from file '" + name + "'");
        }
    }
}
