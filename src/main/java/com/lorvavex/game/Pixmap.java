/*
 * Image handle with a size that can be split into pages and grid regions. It returns sub-pixmaps
 * by index, page grid or rectangle, tests whether a point touches it, and releases its resources.
 */
package com.lorvavex.game;

import android.graphics.Rect;

public interface Pixmap
{
	int getWidth();

	int getHeight();

	int getPageCount();

    Pixmap getPixmap(int index);

	Pixmap getPixmap(int page, int cols, int rows);

    Pixmap getPixmap(Rect region);

    Rect getRegion(int col);

    Rect getRegion();

	Pixmap[] getPixmaps();

	boolean checkTouchAt(float x, float y);

	void dispose();
}
