/*
 * Drawing contract for the game: creates pixmaps from asset files, bitmaps or rendered text, and
 * draws pixmaps, rectangles and text. Begin and end calls bracket batches of pixmap or rectangle
 * draws. It also exposes the canvas and a projection matrix, and reports scene dimensions and
 * loads typefaces by file name.
 */
package com.lorvavex.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public interface Graphics
{
	Pixmap newPixmap(String fileName);

	/**
	 * The cols and rows variants split the image into a grid, matching the grid accessors on
	 * Pixmap.
	 */
	Pixmap newPixmap(String fileName, int cols, int rows);

    Pixmap fromBitmap(Bitmap bitmap);

    Pixmap fromBitmap(Bitmap bitmap, int cols, int rows);

    /**
     * Renders the text in the given size (px), colour and style into a pixmap the size of its bounds.
     */
    Pixmap fromText(String text, int size, int color, int style, Typeface typeface);

    void beginDrawRects();

    void beginDrawPixmap();

    void drawPixmap(Pixmap pixmap, float x, float y, float width, float height);

	void drawPixmap(Pixmap pixmap, Rect src, Rect dst);

	void drawPixmap(Pixmap pixmap, Rect src, Rect dst, Paint paint);

	void drawText(String text, float x, float y, Paint paint);

    void drawRect(float x, float y, float width, float height, int color);

    void drawRect(float x, float y, float width, float height, Paint paint);

    void endDrawPixmap();

    void endDrawRects();

    Canvas getCanvas();

    float[] getProjectionMatrix();

    float getSceneHeight();

    float getSceneWidth();

    Typeface loadTypeface(String fileName);
}
