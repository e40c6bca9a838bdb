/*
 * Wraps an Android bitmap that is uploaded once as a GL ES 2 texture, and exposes it as a pixmap
 * that PagedPixmap can split into cols x rows pages. The public constructor uploads the bitmap.
 * create builds further pixmaps over a sub-area and passes on the same bitmap and texture handle,
 * so the pixels are never uploaded twice. Alpha lookups read the bitmap, not the texture. dispose
 * deletes the texture and recycles the bitmap, and that ends their use for every pixmap holding
 * them.
 */
package com.lorvavex.game.impl.gles;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.lorvavex.game.Pixmap;
import com.lorvavex.game.impl.PagedPixmap;
import com.lorvavex.game.util.GLUtil;

/**
 * Pixmap over a GL texture made from a bitmap. Pages cut from it share the texture and the bitmap
 * (kept for touch checks), so disposing any of them frees both.
 */
public class GLPixmapImpl extends PagedPixmap {

    private final Bitmap bitmap;
    private final int handle;

    /** Uploads the bitmap as a new texture; must run on the GL thread. */
    public GLPixmapImpl(Bitmap bitmap, int cols, int rows) {
        // The area runs to width - 1 and height - 1, so a 64 x 32 bitmap gives Rect(0, 0, 63, 31).
        // createTexture runs before the delegating constructor, so the handle exists before
        // PagedPixmap sees the area.
        this(bitmap, createTexture(bitmap), new Rect(0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1), cols, rows);
    }

    private GLPixmapImpl(Bitmap bitmap, int handle, Rect area, int cols, int rows) {
        super(area, cols, rows);
        this.bitmap = bitmap;
        this.handle = handle;
    }

    private static int createTexture(Bitmap bitmap) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // The new texture stays bound to GL_TEXTURE_2D after return; the parameter calls and the
        // upload below all act on whatever is bound here.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        // No mipmaps, and clamped edges, so textures of any size work in GL ES 2.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Format and type come from the bitmap itself. checkGlError throws on any pending GL
        // error, so a failed upload aborts the constructor.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLUtil.checkGlError("texImage2D");
        return textures[0];
    }

    @Override
    protected Pixmap create(Rect area, int cols, int rows) {
        // The new pixmap gets the same bitmap and handle with only a new area, so no GL call
        // happens here.
        return new GLPixmapImpl(bitmap, handle, area, cols, rows);
    }

    @Override
    protected int getAlphaAt(int x, int y) {
        // Coordinates are in the whole bitmap, not in the page. The result runs from 0
        // (transparent) to 255.
        return Color.alpha(bitmap.getPixel(x, y));
    }

    /** The texture id. */
    public int getHandle() {
        return handle;
    }

    /** Width of the whole texture, in which regions are given. */
    public int getOriginalWidth() {
        return bitmap.getWidth();
    }

    /** Height of the whole texture, in which regions are given. */
    public int getOriginalHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void dispose() {
        // The texture id and the bitmap are shared with every page cut from this pixmap.
        GLES20.glDeleteTextures(1, new int[] { handle }, 0);
        bitmap.recycle();
    }
}
