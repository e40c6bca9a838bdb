/*
 * Checks the crash log set up when a game activity is created. With mounted storage and the write
 * permission, the game installs a default uncaught exception handler. That handler appends each
 * throwable to game.error.txt in external storage and then passes it on to the handler that was
 * there before. Without that setup the previous handler is left in place. Each test restores the
 * JVM-wide default handler afterwards, so one test cannot leak into the next.
 */
package com.lorvavex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    /**
     * Read when each test instance is constructed, before any test body changes it, and put back
     * by restore.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    private final List<Throwable> handedOn = new ArrayList<>();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void uncaughtExceptionsAreAppendedToTheLogAndHandedOn() throws Exception {
        // the device's storage is mounted (Robolectric's is "removed" by default)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This recording handler becomes the one the game's handler forwards to, so handedOn shows
        // what gets passed on.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        Robolectric.buildActivity(TestGame.class).create();
        // Read after create, so this is the handler the game installed, not the recorder.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        RuntimeException first = new RuntimeException("first crash"), second = new IllegalStateException("second crash");
        handler.uncaughtException(Thread.currentThread(), first);
        handler.uncaughtException(Thread.currentThread(), second);

        String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "game.error.txt").toPath()));
        // The whole log is the failure message. The index check proves the second crash was
        // appended after the first, not written over it.
        assertTrue(log, log.contains("RuntimeException: first crash") && log.indexOf("first crash") < log.indexOf("second crash"));
        // Both throwables reach the previous handler as the same objects and in the order they
        // were raised.
        assertEquals(List.of(first, second), handedOn);
    }

    @Test
    public void withoutStoragePermissionNoHandlerIsInstalled() {
        // Neither the storage mount nor the permission is set up here, so create must leave this
        // handler as the default.
        Thread.UncaughtExceptionHandler previous = (thread, e) -> { };
        Thread.setDefaultUncaughtExceptionHandler(previous);
        Robolectric.buildActivity(TestGame.class).create();
        assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());
    }
}
