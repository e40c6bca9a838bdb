/*
 * Checks Logger under Robolectric by reading what reached ShadowLog under the tag GameApp. It
 * covers the caller prefix that replaces "#", the level each call logs at, filtering by the
 * calling class, and the copy of errors written to error.txt in external storage. Logger keeps its
 * include and exclude lists in static fields, so the @After hook empties them after every test.
 */
package com.lorvavex.game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.Log;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @After
    public void clearFilters() throws Exception {
        for (String name : new String[] {"includeClasses", "excludeClasses"}) {
            // Reflection reaches the private lists, and get(null) works because they are static.
            // Without clearing, OtherCaller's include would hide every later message logged from
            // LoggerTest.
            Field f = Logger.class.getDeclaredField(name);
            f.setAccessible(true);
            ((List<?>) f.get(null)).clear();
        }
    }

    /**
     * Returns only the messages, in logging order, so assertions compare plain strings.
     */
    private static List<String> messages() {
        return ShadowLog.getLogsForTag("GameApp").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void warnCarriesCallerPrefix() {
        // The "#" becomes Class.method() of the caller and %d takes 7, which gives the expected
        // line. The debug line adds nothing, because the list holds exactly one entry.
        Logger.warn("#: score %d", 7);
        Logger.debug("#: hidden while DEBUG is off");
        assertEquals(List.of("LoggerTest.warnCarriesCallerPrefix(): score 7"), messages());
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("GameApp").get(0).type);
    }

    @Test
    public void includeAndExcludePickByCallersClass() {
        // Excluded caller: "a" is dropped, while "b" comes from LoggerTest and passes. After the
        // include, only listed classes pass, so "c" shows and "d" is dropped.
        Logger.exclude(OtherCaller.class);
        OtherCaller.log("a");
        Logger.info("b");
        Logger.include(OtherCaller.class); // a non-empty include list wins over exclude
        OtherCaller.log("c");
        Logger.info("d");
        assertEquals(List.of("b", "c"), messages());
    }

    @Test
    public void errorIsAlsoAppendedToFile() throws Exception {
        IllegalStateException e = new IllegalStateException("boom");
        // Logged at ERROR with the throwable itself attached, and the file gets the exception's
        // class name and message.
        Logger.error(e);
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("GameApp").get(0);
        assertEquals(Log.ERROR, item.type);
        assertSame(e, item.throwable);
        File file = new File(Environment.getExternalStorageDirectory(), "error.txt");
        assertTrue(Files.readString(file.toPath()).contains("IllegalStateException: boom"));
    }
}

/**
 * Gives the filters a calling class other than LoggerTest, since filtering looks at the class that
 * calls Logger.
 */
class OtherCaller {
    static void log(String text) {
        Logger.info(text);
    }
}
