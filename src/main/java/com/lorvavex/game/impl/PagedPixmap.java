/*
 * Holds the grid arithmetic that the canvas and GL pixmaps share, leaving only image access and
 * construction to subclasses. Page size comes from dividing the area by the grid, and a page index
 * yields its region. Every sub-pixmap is made through create, so it refers to the same image.
 * Touch tests map local coordinates onto the first page and ask the subclass for that pixel's
 * alpha.
 */
package com.lorvavex.game.impl;

import android.graphics.Rect;

import com.lorvavex.game.Pixmap;

/**
 * The page and region rules shared by the canvas and the GL pixmap. A pixmap is an area of an
 * image cut into pages, a grid of cols x rows read row by row. Regions are inclusive: right and
 * bottom are the last pixel of the page.
 */
public abstract class PagedPixmap implements Pixmap {

    /** The whole area of this pixmap in image pixels, inclusive. */
    protected final Rect area;
    protected final int cols;
    protected final int rows;

    protected PagedPixmap(Rect area, int cols, int rows) {
        this.area = area;
        this.cols = cols;
        this.rows = rows;
    }

    /** Creates a pixmap of the same image for the given inclusive area and grid. */
    protected abstract Pixmap create(Rect area, int cols, int rows);

    /** The alpha of the image pixel at (x, y). */
    protected abstract int getAlphaAt(int x, int y);

    @Override
    public int getWidth() {
        // Inclusive bounds need the + 1: an area from 0 to 63 across 4 cols gives (63 + 1) / 4 =
        // 16 pixels per page, and any remainder is dropped.
        return (area.width() + 1) / cols;
    }

    @Override
    public int getHeight() {
        return (area.height() + 1) / rows;
    }

    @Override
    public int getPageCount() {
        return cols * rows;
    }

    @Override
    public Rect getRegion(int page) {
        // Pages run left to right, then down: with 4 cols of 16 x 16 pages, page 5 is col 1, row
        // 1, so its region spans 16, 16 to 31, 31 from the area's corner.
        int left = area.left + (page % cols) * getWidth();
        int top = area.top + (page / cols) * getHeight();
        return new Rect(left, top, left + getWidth() - 1, top + getHeight() - 1);
    }

    @Override
    public Rect getRegion() {
        return getRegion(0);
    }

    @Override
    public Pixmap getPixmap(int index) {
        return create(getRegion(index), 1, 1);
    }

    @Override
    public Pixmap getPixmap(int page, int cols, int rows) {
        return create(getRegion(page), cols, rows);
    }

    @Override
    public Pixmap getPixmap(Rect region) {
        // Copies the region, so later changes to the caller's rect do not move this pixmap.
        return create(new Rect(region), 1, 1);
    }

    @Override
    public Pixmap[] getPixmaps() {
        Pixmap[] pixmaps = new Pixmap[getPageCount()];
        for (int i = 0; i < pixmaps.length; i++) {
            pixmaps[i] = getPixmap(i);
        }
        return pixmaps;
    }

    @Override
    public boolean checkTouchAt(float x, float y) {
        Rect region = getRegion();
        int px = region.left + (int) x;
        int py = region.top + (int) y;
        // outside the page nothing is touched, inside only pixels that are not transparent
        return x >= 0 && y >= 0 && px <= region.right && py <= region.bottom && getAlphaAt(px, py) != 0;
    }
}
