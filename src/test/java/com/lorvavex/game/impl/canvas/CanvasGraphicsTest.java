/*
 * Builds CGraphicsImpl directly over a 64 x 64 bitmap, with the app's assets and null as its first
 * argument, so every draw lands in scene, which the tests read pixel by pixel. The first test cuts
 * pixmaps into pages, sub-grids and regions. The second checks draw geometry, text placement and
 * text pixmaps.
 */
package com.lorvavex.game.impl.canvas;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.lorvavex.game.Graphics;
import com.lorvavex.game.Pixmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** E4: canvas pixmaps from the app's assets and bitmaps, and drawing into a 64 x 64 scene. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasGraphicsTest {

    private final Bitmap scene = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
    private final Graphics graphics = new CGraphicsImpl(null, RuntimeEnvironment.getApplication().getAssets(), scene);

    @Test
    public void cutsAssetPixmapsIntoPagesRegionsAndSubGrids() {
        // 56 x 56: four round heads of 28 x 28 with transparent corners
        Pixmap heads = graphics.newPixmap("image_snake_head.png", 2, 2);
        assertEquals(28, heads.getWidth());
        assertEquals(28, heads.getHeight());
        assertEquals(4, heads.getPageCount());
        assertEquals(new Rect(0, 0, 27, 27), heads.getRegion());
        assertEquals(new Rect(28, 0, 55, 27), heads.getRegion(1));
        assertEquals(new Rect(0, 28, 27, 55), heads.getPixmaps()[2].getRegion());

        // Page 3 spans x 28 to 55. Split into 2 columns and 1 row, each half is 14 wide, and the
        // second half runs from 42 to 55.
        Pixmap halves = heads.getPixmap(3, 2, 1);
        assertEquals(14, halves.getWidth());
        assertEquals(new Rect(42, 28, 55, 55), halves.getRegion(1));
        assertEquals(new Rect(5, 6, 14, 26), heads.getPixmap(new Rect(5, 6, 14, 26)).getRegion());

        Pixmap last = heads.getPixmap(3);
        // Hit tests take the page's own coordinates: the opaque centre (14, 14) hits, a
        // transparent corner misses, and x 28 is past the width.
        assertTrue(last.checkTouchAt(14, 14));
        assertFalse(last.checkTouchAt(0, 0));
        assertFalse(last.checkTouchAt(28, 14));

        RuntimeException e = assertThrows(RuntimeException.class, () -> graphics.newPixmap("image_none.png"));
        assertTrue(e.getMessage().contains("image_none.png"));
    }

    @Test
    public void drawsRectsInclusiveRegionsAndTextAtTheTopLeftOfItsBounds() {
        // A red pixel then a blue one, cut into two pages of one pixel each.
        Bitmap bitmap = Bitmap.createBitmap(new int[]{Color.RED, Color.BLUE}, 2, 1, Bitmap.Config.ARGB_8888);
        Pixmap pixmap = graphics.fromBitmap(bitmap, 2, 1);
        // The blue page stretched to 4 x 4 fills pixels 0 to 3.
        graphics.drawPixmap(pixmap.getPixmap(1), 0, 0, 4, 4);
        // The inclusive source (0, 0, 0, 0) is the single red pixel. It fills x 4 to 7 and leaves
        // x 8 empty.
        graphics.drawPixmap(pixmap, new Rect(0, 0, 0, 0), new Rect(4, 0, 8, 4));
        // A width of 3 and a height of 2 cover x 2 to 4 and y 5 to 6, which the empty pixels (5,
        // 6) and (2, 7) bound.
        graphics.drawRect(2, 5, 3, 2, Color.GREEN);
        assertEquals(Color.BLUE, scene.getPixel(0, 0));
        assertEquals(Color.BLUE, scene.getPixel(3, 3));
        assertEquals(Color.RED, scene.getPixel(4, 0));
        assertEquals(Color.RED, scene.getPixel(7, 3));
        assertEquals(Color.GREEN, scene.getPixel(2, 5));
        assertEquals(Color.GREEN, scene.getPixel(4, 6));
        assertEquals(0, scene.getPixel(5, 6) | scene.getPixel(2, 7) | scene.getPixel(8, 0));

        Paint paint = new Paint();
        paint.setTextSize(20);
        paint.setTypeface(graphics.loadTypeface("font_papyrus.ttf"));
        graphics.drawText("H", 30, 20, paint);
        // The rectangle starts at the far corner, so the first ink pixel sets left and top.
        Rect ink = new Rect(64, 64, 0, 0);
        for (int y = 0; y < 64; y++) {
            // Starting at x 10 skips the rectangles drawn above.
            for (int x = 10; x < 64; x++) {
                if (Color.alpha(scene.getPixel(x, y)) > 0) {
                    ink.union(x, y);
                }
            }
        }
        // The text's y places the top of its ink bounds, not its baseline, within a pixel.
        assertEquals(30, ink.left, 1);
        assertEquals(20, ink.top, 1);

        // The pixmap is sized to the tight bounds of the text, here the bold default typeface at
        // size 20, checked against Paint.getTextBounds.
        Pixmap text = graphics.fromText("H", 20, Color.WHITE, Typeface.BOLD, Typeface.DEFAULT);
        Rect bounds = new Rect();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.getTextBounds("H", 0, 1, bounds);
        assertEquals(bounds.width(), text.getWidth());
        assertEquals(bounds.height(), text.getHeight());
        Bitmap drawn = ((CPixmapImpl) text).getBitmap();
        // the H's corners touch the bitmap's corners
        assertTrue(Color.alpha(drawn.getPixel(0, 0)) > 0 && Color.alpha(drawn.getPixel(text.getWidth() - 1, text.getHeight() - 1)) > 0);

        // a text of spaces has empty bounds: a transparent pixmap, as GL mode makes its text
        Pixmap spaces = graphics.fromText("  ", 20, Color.WHITE, Typeface.NORMAL, Typeface.DEFAULT);
        assertEquals(0, ((CPixmapImpl) spaces).getBitmap().getPixel(0, 0));
    }
}
