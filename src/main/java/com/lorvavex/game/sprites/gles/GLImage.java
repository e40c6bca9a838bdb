package com.lorvavex.game.sprites.gles;

import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.lorvavex.game.Game;
import com.lorvavex.game.Graphics;
import com.lorvavex.game.Pixmap;
import com.lorvavex.game.impl.gles.GLPixmapImpl;
import com.lorvavex.game.util.GLUtil;
import com.lorvavex.game.util.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Sprite that draws a loaded {@link Pixmap} as texture (OpenGl 2).
 */
public class GLImage extends GLRectangle {
    /**
     * Fragment shader code.
     * <p/>
     * out: <code>gl_FragColor</code>
     */
    static final String FRAGMENT_SHADER_CODE = "precision mediump float;" +

        "uniform sampler2D u_texture;" +
            // Incoming texture.

        "varying vec2 v_texCoord;" +
            // Interpolated texture coordinates per fragment.

        "void main() {" +
            // Sample the texture.
        "  gl_FragColor = texture2D(u_texture, v_texCoord);" + "}";

    /**
     * Vertex shader code. attributes: a_position, a_texCoord uniforms: u_mvpMatrix, u_texture
     */
    static final String VERTEX_SHADER_CODE = "uniform mat4 u_mvpMatrix;" +
    // A constant representing the combined model/view/projection matrix.

        "attribute vec4 a_position;" +
            // Per-vertex position information we will pass in.
        "attribute vec2 a_texCoord;" +
            // Per-vertex texture information we will pass in.

        "varying vec2 v_texCoord;" +
            // This will be passed into the fragment shader.

        "void main() {" +
            // Multiply the vertex by the matrix to get the final
        "  gl_Position = u_mvpMatrix * a_position;" +
            // point position for this frame based on our
            // model matrix.

            // Pass the texture coordinates unchanged.
        "  v_texCoord = a_texCoord;" + "}";

    /** Shared program to render a texture. */
    private static int sProgramHandle = -1;

    /** Texture coordinates handle in the sProgramHandle. */
    private static int sTexCoordHandle = -1;

    /** Position handle in the sProgramHandle. */
    private static int sPositionHandle = -1;

    /** Combined Model View Projection matrix handle. */
    private static int sMVPMatrixHandle = -1;

    /**
     * Reads the vertex array of GLRectangle, which is initialized first as the superclass, so this
     * is never null.
     */
    private static final FloatBuffer sVertexBuffer = getVertexArray();
    /** A temporary matrix for transfer for GLES20.glUniformMatrix4fv. */
    private static final float[] sTempMVP = new float[16];
    /** True if the program is ready to be drawn. */
    private static boolean sDrawPrepared = false;

    /** Texture coordinates of the current region. */
    private final FloatBuffer mTexBuffer;
    /**
     * These stay -1 until setTexture runs; setTextureCoords divides by the texture size, so it
     * only gives usable values after a texture is set.
     */
    private int mTextureDataHandle = -1;
    private int mTextureWidth = -1;
    private int mTextureHeight = -1;

    public GLImage(final Game game, final float x, final float y, final float width, final float height,
        final Pixmap pixmap) {
        super(game, x, y, width, height);
        // create a texture buffer for each instance
        final ByteBuffer bb = ByteBuffer.allocateDirect(VERTEX_COUNT * TEX_COORDS_PER_VERTEX * 4);
        bb.order(ByteOrder.nativeOrder());
        mTexBuffer = bb.asFloatBuffer();
        mTexBuffer.position(0);
        this.clickable = false;
        if (pixmap != null) {
            setTexture(pixmap);
        }
    }

    /**
     * Must run on the GL thread with a current context before any render; until then all handles
     * are -1.
     */
    public static void createProgram() {
        sProgramHandle = GLUtil.createProgram(VERTEX_SHADER_CODE, FRAGMENT_SHADER_CODE);
        Logger.debug("#: Created program " + sProgramHandle);

        // get handle to vertex shader's a_position member
        sPositionHandle = GLES20.glGetAttribLocation(sProgramHandle, "a_position");
        GLUtil.checkGlError("glGetAttribLocation");

        // get handle to texture shader's a_texCoord member
        sTexCoordHandle = GLES20.glGetAttribLocation(sProgramHandle, "a_texCoord");
        GLUtil.checkGlError("glGetAttribLocation");

        // get handle to shape's transformation matrix
        sMVPMatrixHandle = GLES20.glGetUniformLocation(sProgramHandle, "u_mvpMatrix");
        GLUtil.checkGlError("glGetUniformLocation");

        // get handle to sampler
        final int tex0Position = GLES20.glGetUniformLocation(sProgramHandle, "u_texture");
        GLUtil.checkGlError("glGetUniformLocation");

        //
        // Bind the sampler to texture unit 0
        //
        GLES20.glUseProgram(sProgramHandle);
        GLES20.glUniform1i(tex0Position, 0);
        GLUtil.checkGlError("glUniform1i");
        GLES20.glUseProgram(0);
        GLUtil.checkGlError("TexturedAlignedRect setup complete");

    }

    /** Sets current handle to the texture (can be used to get the texture from static pool of images). */
    protected void setTexture(final Pixmap pixmap) {
        // The pixmap must be a GLPixmapImpl, otherwise the cast throws. The original size is used
        // because regions are given in full-texture pixels.
        final GLPixmapImpl texture = (GLPixmapImpl) pixmap;
        mTextureDataHandle = texture.getHandle();
        mTextureWidth = texture.getOriginalWidth();
        mTextureHeight = texture.getOriginalHeight();
        setTextureCoords(pixmap.getRegion());
    }

    public void setPixmap(final Pixmap pixmap) {
        setTexture(pixmap);
    }

    /** Updates the texture coordinates for rendering according to the given region. */
    public void setTextureCoords(final Rect region) {
        // Example: region left 0, right 63 in a 128-wide texture gives x1 = 0 and x2 = 64 / 128 =
        // 0.5.
        final float x1 = (float) region.left / mTextureWidth;
        final float x2 = (float) (region.right + 1) / mTextureWidth;
        final float y1 = (float) region.top / mTextureHeight;
        final float y2 = (float) (region.bottom + 1) / mTextureHeight;
        // The order matches the vertices bottom-left, bottom-right, top-left, top-right. y2 goes
        // to the bottom vertices because texture rows run top-down.
        final float[] textureCoords = { x1, y2, x2, y2, x1, y1, x2, y1 };
        mTexBuffer.put(textureCoords);
        // put leaves the position at the end; rewinding lets GL read from the first float, and
        // lets the next call overwrite the same eight floats.
        mTexBuffer.position(0);
    }

    /**
     * Call before to prepare to draw the sprite.
     * <li>Must call before to call {@link #render(Graphics)} for multiple sprites (for optimization).
     * <li>Must call {@link #finishedDrawing()} after a batch of flower sprites within the call {@link #render(Graphics)}
     *     .
     */
    public static void prepareToDraw() {
        // Add program to OpenGL environment
        GLES20.glUseProgram(sProgramHandle);
        GLUtil.checkGlError("glUseProgram");

        // Enable a handle to the triangle vertices
        GLES20.glEnableVertexAttribArray(sPositionHandle);
        GLUtil.checkGlError("glEnableVertexAttribArray");
        // The position array is shared by all images, so it is set once per batch; texture
        // coordinates belong to each instance and are set in render.
        GLES20.glVertexAttribPointer(sPositionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, VERTEX_STRIDE,
            sVertexBuffer);
        GLUtil.checkGlError("glEnableVertexAttribPointer");

        // Enable a handle to current texture.
        GLES20.glEnableVertexAttribArray(sTexCoordHandle);
        GLUtil.checkGlError("glEnableVertexAttribArray");

        // This flag and program are separate from those of GLRectangle. Do not nest a batch of one
        // class inside the other, because the inner finish unbinds the program.
        sDrawPrepared = true;
    }

    /** Call after to finish drawing the sprite. */
    public static void finishedDrawing() {
        sDrawPrepared = false;
        GLES20.glDisableVertexAttribArray(sPositionHandle);
        GLES20.glDisableVertexAttribArray(sTexCoordHandle);
        GLES20.glUseProgram(0);
    }

    @Override
    public void render(final Graphics g) {
        //
        // Prepare
        //
        boolean finalPrepare = false;
        // Without an open batch, render prepares and finishes around its own draw, so a single
        // call works on its own.
        if (!sDrawPrepared) {
            finalPrepare = true;
            prepareToDraw();
        }

        //
        // Transform & Draw
        //

        setPosition(getSceneX() + width / 2, game.getSceneHeight() - getSceneY() - height / 2);
        // Scaling the unit quad by width and height makes it exactly the sprite's size.
        setScale(width, height);
        // Add the current texture coords
        GLES20.glVertexAttribPointer(sTexCoordHandle, TEX_COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, TEX_VERTEX_STRIDE,
            mTexBuffer);
        GLUtil.checkGlError("glVertexAttribPointer");

        // Calculate the projection and view transformation
        Matrix.multiplyMM(sTempMVP, 0, g.getProjectionMatrix(), 0, mModelView, 0);
        // Apply the projection and view transformation
        GLES20.glUniformMatrix4fv(sMVPMatrixHandle, 1, false, sTempMVP, 0);
        GLUtil.checkGlError("glUniformMatrix4fv");

        // Unit 0 must be active before binding, because the sampler reads unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLUtil.checkGlError("glActiveTexture");
        // Alpha blending lets transparent texels show what lies beneath; blending stays enabled
        // after render returns.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandle);
        GLUtil.checkGlError("glBindTexture");

        // Draw the images
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, VERTEX_COUNT);
        GLUtil.checkGlError("glDrawArrays");

        //
        // Finish rendering
        //
        if (finalPrepare) {
            finishedDrawing();
        }
    }
}
