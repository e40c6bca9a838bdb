/*
 * Reads per-level settings from a text asset and hands each value to a callback registered for its
 * tag. Callers register listeners with forTag, one map per value type, and then call load with a
 * file name and a level number. load skips ahead to the matching level header. For each tag:value
 * line after it, load converts the value according to the map that holds the tag (duration in
 * seconds, percentage as a ratio, raw string or integer) and calls that listener, stopping at the
 * next level header or at end of file.
 */
package com.lorvavex.game.util;

import com.lorvavex.game.Game;
import com.lorvavex.game.listeners.OnLoadDurationValueListener;
import com.lorvavex.game.listeners.OnLoadIntegerValueListener;
import com.lorvavex.game.listeners.OnLoadPercentageValueListener;
import com.lorvavex.game.listeners.OnLoadStringValueListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles parsing of data files describing the characteristics of each level.
 *
 * The file format looks like:
 *
 * <code>
 * level: 1
 *     tag:    value
 *     ..
 * level: 2
 *     ..
 * </code>
 */
public class GameDataLoader {
    /**
     * Supplies the asset manager that load opens the file through.
     */
    private final Game game;
    /**
     * load checks these maps in the order duration, percentage, string, integer, so a tag
     * registered in more than one map only reaches the first of them.
     */
    private final Map<String, OnLoadDurationValueListener> durationTags;
    private final Map<String, OnLoadPercentageValueListener> percentageTags;
    private final Map<String, OnLoadStringValueListener> stringTags;
    private final Map<String, OnLoadIntegerValueListener> integerTags;


    public GameDataLoader(Game game) {
        this.game = game;
        durationTags = new HashMap<>();
        percentageTags = new HashMap<>();
        stringTags = new HashMap<>();
        integerTags = new HashMap<>();
    }


    /**
     * Registering the same tag again for the same value type replaces the earlier listener; the
     * same holds for the other forTag overloads.
     */
    public void forTag(String tag, OnLoadDurationValueListener listener) {
        durationTags.put(tag, listener);
    }


    public void forTag(String tag, OnLoadPercentageValueListener listener) {
        percentageTags.put(tag, listener);
    }


    public void forTag(String tag, OnLoadStringValueListener listener) {
        stringTags.put(tag, listener);
    }


    public void forTag(String tag, OnLoadIntegerValueListener listener) {
        integerTags.put(tag, listener);
    }


    /**
     * load data for given level #
     */
    public void load(String filename, int doLevel) {
        // try-with-resources closes the asset stream whether load returns at the next level
        // header, reaches end of file or throws.
        try (InputStream stream = game.getAssets().open(filename)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.trim().isEmpty()) continue;
                // skip lines until 'level: #' matches
                if (line.startsWith("level:")) {
                    // The header must start at column zero, and the text after 'level:' is trimmed
                    // and compared as a string, so 'level: 12' does not match level 1 and neither
                    // does 'level: 01'.
                    if (!line.substring(6).trim().equals(String.valueOf(doLevel))) continue;
                } else {
                    continue;
                }
                // found level entry
                Logger.debug("#: reading level %d ..", doLevel);
                // process until next 'level: #'
                for (line = reader.readLine(); line != null; line = reader.readLine()) {
                    line = line.trim();
                    if (line.isEmpty()) continue;
                    // expecting tag/value list
                    int index = line.indexOf(":");
                    // Lines without a colon are ignored; the split is at the first colon, so
                    // 'title: a:b' gives tag 'title' and value 'a:b'.
                    if (index == -1) continue;
                    String tag = line.substring(0, index).trim();
                    String value = line.substring(index + 1).trim();
                    // finished when next level tag is reached
                    if ("level".equals(tag)) {
                        Logger.debug("#: end of level");
                        // Returning here ends the whole load, so a later block with the same level
                        // number is never read.
                        return;
                    }
                    if (durationTags.containsKey(tag)) {
                        Logger.debug("#: handing duration tag %s ..", tag);
                        durationTags.get(tag).onLoadDurationValueListener(parseTimeInterval(value));
                    } else if (percentageTags.containsKey(tag)) {
                        Logger.debug("#: handling percentage tag %s ..", tag);
                        percentageTags.get(tag).onLoadPercentageValueListener(parsePercentageAsRatio(value));
                    } else if (stringTags.containsKey(tag)) {
                        Logger.debug("#: handling string tag %s ..", tag);
                        stringTags.get(tag).onLoadStringValue(value);
                    } else if (integerTags.containsKey(tag)) {
                        Logger.debug("#: handling integer tag %s ..", tag);
                        // Integer.parseInt throws NumberFormatException on non-integer text, and
                        // only IOException is caught, so that exception leaves load.
                        integerTags.get(tag).onLoadIntegerValueListener(Integer.parseInt(value));
                    } else {
                        Logger.debug("#: no handler for tag %s ..", tag);
                    }
                }
            }
        } catch (IOException e) {
            // Failures to open or read the asset surface as an unchecked exception that names the
            // file.
            throw new RuntimeException("#: couldn't load file from asset '" + filename + "'");
        }
    }


    /**
     * Handles values suffixed with time units: s, min
     */
    private float parseTimeInterval(String spec) {
        // '2min' gives 2 * 60 = 120 seconds, '1.5 s' gives 1.5 and a bare '30' gives 30.
        if (spec.endsWith("min")) {
            return Float.parseFloat(spec.substring(0, spec.indexOf("min")).trim()) * 60;
        } else if (spec.endsWith("s")) {
            return Float.parseFloat(spec.substring(0, spec.indexOf("s")).trim());
        } else {
            return Float.parseFloat(spec.trim());
        }
    }


    private float parsePercentageAsRatio(String spec) {
        // '25%' gives 25 / 100 = 0.25, while a value without '%' is taken as a ratio already, so
        // '0.3' stays 0.3.
        if (spec.endsWith("%")) {
            return Float.parseFloat(spec.substring(0, spec.indexOf("%")).trim()) / 100.0f;
        } else {
            return Float.parseFloat(spec);
        }
    }
}
