/*
 * Implements Graphics with an Android Canvas that draws into a fixed-size frame buffer bitmap,
 * whose size is also the scene size. Pixmaps are CPixmapImpl objects wrapping decoded asset
 * bitmaps, caller bitmaps or rendered text. The static decoding and text helpers are used by the
 * GL graphics as well. Drawing turns inclusive pixmap regions into the end-exclusive rects Canvas
 * expects, and it reuses a few rect and paint objects, so draws must all come from one thread.
 */
package com.lorvavex.game.impl.canvas;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.lorvavex.game.Game;
import com.lorvavex.game.Graphics;
import com.lorvavex.game.Pixmap;

import java.io.IOException;
import java.io.InputStream;

/**
 * Canvas graphics: draws into the frame buffer bitmap. Pixmap regions are inclusive (right and
 * bottom are the last pixel); destination rects are Android rects. There are no batches and no
 * projection matrix in canvas mode.
 */
public class CGraphicsImpl implements Graphics {

    private final AssetManager assets;
    private final Bitmap frameBuffer;
    private final Canvas canvas;
    /**
     * Shared paint for drawRect with a colour; each such call overwrites its colour.
     */
    private final Paint paint = new Paint();
    // reused by the render thread on every draw
    private final Rect srcRect = new Rect();
    private final RectF dstRect = new RectF();
    private final Rect textBounds = new Rect();

    public CGraphicsImpl(Game game, AssetManager assets, Bitmap frameBuffer) {
        this.assets = assets;
        this.frameBuffer = frameBuffer;
        this.canvas = new Canvas(frameBuffer);
    }

    @Override
    public Pixmap newPixmap(String fileName) {
        return newPixmap(fileName, 1, 1);
    }

    @Override
    public Pixmap newPixmap(String fileName, int cols, int rows) {
        return new CPixmapImpl(decodeAsset(assets, fileName), cols, rows);
    }

    /** Decodes an image asset, in canvas and in GL mode; a missing file fails naming it. */
    public static Bitmap decodeAsset(AssetManager assets, String fileName) {
        try (InputStream in = assets.open(fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null rather than throwing when the data is not a decodable
            // image, so that case fails the same way as a read error.
            if (bitmap == null) {
                throw new RuntimeException("Couldn't load bitmap from asset '" + fileName + "'");
            }
            return bitmap;
        }
        catch (IOException e) {
            throw new RuntimeException("Couldn't load bitmap from asset '" + fileName + "'", e);
        }
    }

    @Override
    public Pixmap fromBitmap(Bitmap bitmap) {
        return fromBitmap(bitmap, 1, 1);
    }

    @Override
    public Pixmap fromBitmap(Bitmap bitmap, int cols, int rows) {
        return new CPixmapImpl(bitmap, cols, rows);
    }

    @Override
    public Pixmap fromText(String text, int size, int color, int style, Typeface typeface) {
        return new CPixmapImpl(textBitmap(text, textPaint(size, color, style, typeface)), 1, 1);
    }

    /** The paint of a text of the given size, colour, style and typeface. */
    public static Paint textPaint(int size, int color, int style, Typeface typeface) {
        Paint textPaint = new Paint();
        textPaint.setColor(color);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(size);
        // Typeface.create derives the requested style, such as Typeface.BOLD, from the given
        // family.
        textPaint.setTypeface(Typeface.create(typeface, style));
        return textPaint;
    }

    /** The text in a bitmap the size of its bounds (at least 1 x 1), with their top left at 0, 0. */
    public static Bitmap textBitmap(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // getTextBounds gives the tight ink box, so the bitmap fits the drawn glyphs. An empty
        // string gives an empty box, and the 1 x 1 minimum keeps createBitmap away from zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, bounds.width()), Math.max(1, bounds.height()), Bitmap.Config.ARGB_8888);
        // Shifts the baseline so the box's top left lands at 0, 0: bounds with left 1 and top -20
        // draw at (-1, 20).
        new Canvas(bitmap).drawText(text, -bounds.left, -bounds.top, paint);
        return bitmap;
    }

    @Override
    public void beginDrawRects() { }

    @Override
    public void beginDrawPixmap() { }

    @Override
    public void drawPixmap(Pixmap pixmap, float x, float y, float width, float height) {
        Rect region = pixmap.getRegion();
        // A 16 x 16 page at 32, 0 has region 32, 0 to 47, 15, which becomes 32, 0, 48, 16 here.
        srcRect.set(region.left, region.top, region.right + 1, region.bottom + 1);
        dstRect.set(x, y, x + width, y + height);
        // Only canvas pixmaps can be drawn here; any other Pixmap type fails the cast.
        canvas.drawBitmap(((CPixmapImpl) pixmap).getBitmap(), srcRect, dstRect, null);
    }

    @Override
    public void drawPixmap(Pixmap pixmap, Rect src, Rect dst) {
        drawPixmap(pixmap, src, dst, null);
    }

    @Override
    public void drawPixmap(Pixmap pixmap, Rect src, Rect dst, Paint paint) {
        // src is inclusive, the canvas wants right and bottom one past the last pixel
        srcRect.set(src.left, src.top, src.right + 1, src.bottom + 1);
        canvas.drawBitmap(((CPixmapImpl) pixmap).getBitmap(), srcRect, dst, paint);
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        // (x, y) is the top left of the text's bounds, not the baseline
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // With bounds left 1 and top -20, drawing at (10, 10) puts the baseline start at (9, 30).
        canvas.drawText(text, x - textBounds.left, y - textBounds.top, paint);
    }

    @Override
    public void drawRect(float x, float y, float width, float height, int color) {
        paint.setColor(color);
        // Canvas rects end at x + width and y + height, so the filled area is exactly width by
        // height.
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    @Override
    public void drawRect(float x, float y, float width, float height, Paint paint) {
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    @Override
    public void endDrawPixmap() { }

    @Override
    public void endDrawRects() { }

    @Override
    public Canvas getCanvas() {
        return canvas;
    }

    @Override
    public float[] getProjectionMatrix() {
        return null;
    }

    @Override
    public float getSceneHeight() {
        // Scene size is the frame buffer's size, not the surface's; the view scales the buffer
        // onto the screen.
        return frameBuffer.getHeight();
    }

    @Override
    public float getSceneWidth() {
        return frameBuffer.getWidth();
    }

    @Override
    public Typeface loadTypeface(String fileName) {
        return Typeface.createFromAsset(assets, fileName);
    }
}
