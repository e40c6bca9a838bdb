/*
 * Gives the shared paging rules a bitmap: it creates sub-pixmaps over the same bitmap and reads
 * alpha from it for touch tests.
 */
package com.lorvavex.game.impl.canvas;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.lorvavex.game.Pixmap;
import com.lorvavex.game.impl.PagedPixmap;

/**
 * Canvas pixmap: an area of a bitmap cut into pages. Pixmaps cut from it share the bitmap.
 */
public class CPixmapImpl extends PagedPixmap {

    private final Bitmap bitmap;

    /** The whole bitmap cut into cols x rows pages. */
    public CPixmapImpl(Bitmap bitmap, int cols, int rows) {
        // The inclusive area spans the whole bitmap, so a 64 x 32 bitmap gives 0, 0 to 63, 31.
        this(bitmap, new Rect(0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1), cols, rows);
    }

    public CPixmapImpl(Bitmap bitmap, Rect area, int cols, int rows) {
        super(area, cols, rows);
        this.bitmap = bitmap;
    }

    @Override
    protected Pixmap create(Rect area, int cols, int rows) {
        return new CPixmapImpl(bitmap, area, cols, rows);
    }

    @Override
    protected int getAlphaAt(int x, int y) {
        // Coordinates are absolute bitmap pixels, as PagedPixmap derives them from the area.
        return Color.alpha(bitmap.getPixel(x, y));
    }

    /** Recycles the bitmap, and with it every pixmap cut from it. */
    @Override
    public void dispose() {
        bitmap.recycle();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
