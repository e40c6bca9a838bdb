/*
 * Opens input streams on bundled assets or files and output streams on files by name; each may
 * throw IOException.
 */
package com.lorvavex.game;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileIO
{
	InputStream readAsset(String fileName) throws IOException;

    InputStream readFile(String fileName) throws IOException;

    OutputStream writeFile(String fileName) throws IOException;
}
