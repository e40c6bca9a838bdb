/*
 * Checks a game's FileIO: an asset read through it matches the same file's bytes in the source
 * tree. A file written twice reads back only the second text, so a write replaces and does not
 * append. Missing files and missing assets both throw IOException.
 */
package com.lorvavex.game.impl;

import static org.junit.Assert.*;

import com.lorvavex.game.FileIO;
import com.lorvavex.game.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** E8: a game's assets and its own files. */
@RunWith(RobolectricTestRunner.class)
public class FileIOTest {

    private static byte[] read(InputStream in) throws IOException {
        // The resource form on an existing variable closes the stream once all its bytes are read.
        try (in) {
            return in.readAllBytes();
        }
    }

    private static void write(FileIO files, String name, String text) throws IOException {
        try (OutputStream out = files.writeFile(name)) {
            out.write(text.getBytes());
        }
    }

    @Test
    public void readsAssetsAndWritesAndReadsBackItsOwnFiles() throws IOException {
        FileIO files = Robolectric.buildActivity(TestGame.class).create().get().getFileIO();
        // The relative path resolves against the module root as the test's working directory.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/image_cherry.png")),
                read(files.readAsset("image_cherry.png")));

        write(files, "save.txt", "level 12");
        write(files, "save.txt", "level 3");
        assertEquals("level 3", new String(read(files.readFile("save.txt"))));

        assertThrows(IOException.class, () -> files.readFile("none.txt"));
        assertThrows(IOException.class, () -> files.readAsset("none.txt"));
    }
}
