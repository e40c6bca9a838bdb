/*
 * Maps FileIO onto Android Context calls: assets are read through the AssetManager, and game files
 * are read and written in the app's private internal storage through openFileInput and
 * openFileOutput. Each call opens a new stream, and the caller must close it.
 */
package com.lorvavex.game.impl;

import android.content.Context;

import com.lorvavex.game.FileIO;
import com.lorvavex.game.Game;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File I/O over the game's assets and its own private storage. A missing file fails as an
 * IOException (FileNotFoundException).
 */
public class FileIOImpl implements FileIO {

    private final Game game;

    public FileIOImpl(Game game) {

        this.game = game;
    }

    @Override
    public InputStream readAsset(String fileName) throws IOException {

        return game.getAssets().open(fileName);
    }

    @Override
    public InputStream readFile(String fileName) throws IOException {

        return game.openFileInput(fileName);
    }

    /**
     * Creates or replaces the file in the game's own storage.
     */
    @Override
    public OutputStream writeFile(String fileName) throws IOException {

        return game.openFileOutput(fileName, Context.MODE_PRIVATE);
    }
}
