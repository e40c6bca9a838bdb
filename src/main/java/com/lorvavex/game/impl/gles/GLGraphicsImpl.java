/*
 * Implements Graphics for OpenGL ES by drawing through two reused sprites: a GLRectangle for solid
 * rects and a GLImage for pixmaps. Before each render, the sprite is moved and resized to the
 * requested scene rect. Bitmaps are decoded and text is rasterized with the canvas helpers, then
 * wrapped in GLPixmapImpl objects. The begin and end methods bracket a series of draws with the
 * sprite classes' static setup and teardown. The projection comes from the GL view and the scene
 * size from the constructor.
 */
package com.lorvavex.game.impl.gles;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.lorvavex.game.Game;
import com.lorvavex.game.Graphics;
import com.lorvavex.game.Pixmap;
import com.lorvavex.game.impl.canvas.CGraphicsImpl;
import com.lorvavex.game.sprites.gles.GLImage;
import com.lorvavex.game.sprites.gles.GLRectangle;

/**
 * Graphics in OpenGL ES 2: rects and pixmaps are drawn by a reusable GLRectangle and GLImage
 * placed at the given scene rect, with the projection of the GL view. Pixmaps become textures, so
 * they must be made on the GL thread (assets are loaded there by the loading screen).
 */
public class GLGraphicsImpl implements Graphics {

    private final AssetManager assets;
    private final GLSurfaceViewImpl view;
    private final int sceneWidth;
    private final int sceneHeight;
    private final GLRectangle rectangle;
    private final GLImage image;

    public GLGraphicsImpl(Game game, AssetManager assets, GLSurfaceViewImpl view, int sceneWidth, int sceneHeight) {
        this.assets = assets;
        this.view = view;
        this.sceneWidth = sceneWidth;
        this.sceneHeight = sceneHeight;
        // Both sprites start with zero position and size, and the image starts without a pixmap;
        // every draw places them before rendering.
        rectangle = new GLRectangle(game, 0, 0, 0, 0);
        image = new GLImage(game, 0, 0, 0, 0, null);
    }

    @Override
    public Pixmap newPixmap(String fileName) {
        return newPixmap(fileName, 1, 1);
    }

    @Override
    public Pixmap newPixmap(String fileName, int cols, int rows) {
        return new GLPixmapImpl(CGraphicsImpl.decodeAsset(assets, fileName), cols, rows);
    }

    @Override
    public Pixmap fromBitmap(Bitmap bitmap) {
        return fromBitmap(bitmap, 1, 1);
    }

    @Override
    public Pixmap fromBitmap(Bitmap bitmap, int cols, int rows) {
        return new GLPixmapImpl(bitmap, cols, rows);
    }

    @Override
    public Pixmap fromText(String text, int size, int color, int style, Typeface typeface) {
        return new GLPixmapImpl(CGraphicsImpl.textBitmap(text, CGraphicsImpl.textPaint(size, color, style, typeface)), 1, 1);
    }

    @Override
    public void beginDrawRects() {
        GLRectangle.prepareToRender();
    }

    @Override
    public void beginDrawPixmap() {
        GLImage.prepareToDraw();
    }

    @Override
    public void drawPixmap(Pixmap pixmap, float x, float y, float width, float height) {
        place(image, x, y, width, height);
        image.setPixmap(pixmap);
        image.render(this);
    }

    @Override
    public void drawPixmap(Pixmap pixmap, Rect src, Rect dst) {
        // Position and size come from the Android dst rect, whose width and height exclude its
        // right and bottom.
        place(image, dst.left, dst.top, dst.width(), dst.height());
        image.setPixmap(pixmap);
        image.setTextureCoords(src);
        image.render(this);
    }

    /** The image shader has no colour or alpha, so the paint changes nothing in GL. */
    @Override
    public void drawPixmap(Pixmap pixmap, Rect src, Rect dst, Paint paint) {
        drawPixmap(pixmap, src, dst);
    }

    /** Draws the text as a text pixmap with its top left at (x, y), as GLText places its own. */
    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        // A text pixmap is made and disposed on every call, so each text draw renders a bitmap
        // anew; the paint's colour, size and typeface shape it.
        Pixmap pixmap = fromBitmap(CGraphicsImpl.textBitmap(text, paint));
        drawPixmap(pixmap, x, y, pixmap.getWidth(), pixmap.getHeight());
        pixmap.dispose();
    }

    @Override
    public void drawRect(float x, float y, float width, float height, int color) {
        place(rectangle, x, y, width, height);
        // Each channel is scaled to 0 to 1, so Color.RED becomes red 1, green 0, blue 0 with alpha
        // 1.
        rectangle.setColor(Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f,
            Color.alpha(color) / 255.0f);
        rectangle.render(this);
    }

    @Override
    public void drawRect(float x, float y, float width, float height, Paint paint) {
        // Only the paint's colour is used; its style, stroke and shader have no effect.
        drawRect(x, y, width, height, paint.getColor());
    }

    /**
     * Also takes the image sprite, since GLImage is passed where a GLRectangle is declared.
     */
    private static void place(GLRectangle sprite, float x, float y, float width, float height) {
        sprite.setX(x);
        sprite.setY(y);
        sprite.setWidth(width);
        sprite.setHeight(height);
    }

    @Override
    public void endDrawPixmap() {
        GLImage.finishedDrawing();
    }

    @Override
    public void endDrawRects() {
        GLRectangle.finishRender();
    }

    /** There is no canvas in GL mode. */
    @Override
    public Canvas getCanvas() {
        return null;
    }

    @Override
    public float[] getProjectionMatrix() {
        // Returns the GL view's matrix, so callers get whatever projection the view holds now.
        return view.getProjectionMatrix();
    }

    @Override
    public float getSceneHeight() {
        return sceneHeight;
    }

    @Override
    public float getSceneWidth() {
        return sceneWidth;
    }

    @Override
    public Typeface loadTypeface(String fileName) {
        return Typeface.createFromAsset(assets, fileName);
    }
}
