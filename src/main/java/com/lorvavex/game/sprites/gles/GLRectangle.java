package com.lorvavex.game.sprites.gles;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.lorvavex.game.Game;
import com.lorvavex.game.Graphics;
import com.lorvavex.game.sprites.Sprite;
import com.lorvavex.game.util.GLUtil;
import com.lorvavex.game.util.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A simple colored rectangle (painted with specified color). The sprite is drawn as a triangle strip of a unit square
 * scaled and translated by the mModelView matrix.
 */
public class GLRectangle extends Sprite {
    /**
     * This matrix member variable provides a transformation matrix that combines rotations, scaling and translations.
     * <p/>
     * In OpenGL 20 spec: Matrices are specified in column-major order.
     * <p/>
     * World = ModelView Matrix. In software the translation is x,y,z = 12, 13, 14.
     */
    protected final float[] mModelView = new float[16];

    /**
     * Initializes attributes. Call {@link #setColor(float, float, float, float)} to set the color of the rectangle.
     * 
     * @param x
     *            The left position of the rect in scene coordinates.
     * @param y
     *            The top position of the rect in scene coordinates.
     */
    public GLRectangle(final Game game, final float x, final float y, final float width, final float height) {
        super(game, x, y, width, height);
        // Initialize the Model View matrix to identity matrix.
        Matrix.setIdentityM(mModelView, 0);
        // Scene y grows downward and GL y grows upward, so the center is flipped. With scene
        // height 480, y 0 and height 100, the center is at 430, spanning 380..480.
        setPosition(x + width / 2, game.getSceneHeight() - y - height / 2);
        // Scale goes into diagonal entries 0 and 5 of the column-major matrix; translation goes
        // into 12 and 13.
        setScale(width, height);
        this.clickable = false;
    }

    /**
     * Initializes attributes and sets the color of the rendered rect.
     * 
     * @param androidColor
     *            android color value
     */
    public GLRectangle(final Game game, final float x, final float y, final float width, final float height,
        final int androidColor) {
        this(game, x, y, width, height);
        // Channels are divided by 255, so an alpha of 0x80 becomes about 0.502.
        setColor(Color.red(androidColor) / 255.0f, Color.green(androidColor) / 255.0f, Color.blue(androidColor) / 255.0f,
            Color.alpha(androidColor) / 255.0f);
    }

    private static FloatBuffer createVertexArray(final float[] coords) {
        // Four bytes per float. The buffer is direct and native-ordered so that GL can read it
        // from client memory.
        final ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        bb.order(ByteOrder.nativeOrder());

        final FloatBuffer result = bb.asFloatBuffer();
        result.put(coords);
        // Rewind after put so that readers start at the first coordinate.
        result.position(0);
        return result;
    }

    public static final int COORDS_PER_VERTEX = 2;
    public static final int TEX_COORDS_PER_VERTEX = 2;
    /** Coordinates of the box, that this sprite renders. */
    private static final float[] COORDS = { -0.5f, -0.5f, // x, y
        0.5f, -0.5f, // x, y
        -0.5f, 0.5f,
        0.5f, 0.5f };
    /**
     * v runs opposite to y: the bottom vertices get v = 1 because image rows start at the top.
     */
    private static final float[] TEX_COORDS = { 0f, 1f,
        1f, 1f,
        0f, 0f,
        1f, 0f };
    /** {@link GLRectangle#COORDS} duplicity for rectangle outline drawing. */
    private static final float[] OUTLINE_COORDS = { -0.5f, -0.5f, // x, y
        0.5f, -0.5f, // x, y
        0.5f, 0.5f,
        -0.5f, 0.5f };
    /**
     * 8 coordinates / 2 per vertex = 4 vertices; the stride is 2 floats x 4 bytes = 8 bytes. Strip
     * order forms two triangles covering the square; the outline order walks the perimeter
     * instead.
     */
    public static final int VERTEX_COUNT = COORDS.length / COORDS_PER_VERTEX;
    public static final int VERTEX_STRIDE = COORDS_PER_VERTEX * 4;
    public static final int TEX_VERTEX_STRIDE = TEX_COORDS_PER_VERTEX * 4;
    /** Vertex buffer objects representing the geometry, generated once on create. */
    private static final FloatBuffer sVertexArray = createVertexArray(COORDS);
    private static final FloatBuffer sTexArray = createVertexArray(TEX_COORDS);
    private static final FloatBuffer sOutlineVertexArray = createVertexArray(OUTLINE_COORDS);

    /** Fragment shader code. out: <code>gl_FragColor</code> */
    static final String FRAGMENT_SHADER_CODE = "precision mediump float;"
            + "uniform vec4 u_color;" + "void main() {" + "  gl_FragColor = u_color;" + "}";

    /**
     * Vertex shader code. attributes: a_position uniforms: u_mvpMatrix
     */
    static final String VERTEX_SHADER_CODE = "uniform mat4 u_mvpMatrix;" +
    // A constant representing the combined model/view/projection matrix.

        "attribute vec4 a_position;" +
            // Per-vertex position information we will pass in.

        "void main() {" +
            // Multiply the vertex by the matrix to get the final
        "  gl_Position = u_mvpMatrix * a_position;" + "}";
    /** Shared program to render this sprite. */
    static int sProgramHandle = -1;

    /** Color handle in the program of this sprite. */
    static int sColorHandle = -1;
    /** Position handle in the program of this sprite. */
    static int sPositionHandle = -1;
    /** Combined Model View Projection matrix handle in the program of this sprite. */
    static int sMVPMatrixHandle = -1;
    /**
     * Must stay below sVertexArray. Static fields initialize in textual order, and placed above it
     * this would read null.
     */
    static final FloatBuffer sVertexBuffer = getVertexArray();
    /** True if the program is ready to be drawn. */
    private static boolean sDrawPrepared = false;
    /** A temporary matrix for transfer for GLES20.glUniformMatrix4fv. */
    static final float[] sTempMVP = new float[16];

    /** Rectangle color. */
    final float[] mColor = new float[4];

    /**
     * Must run on the GL thread with a current context before rendering; the handles stay -1 until
     * then.
     */
    public static void createProgram() {
        sProgramHandle = GLUtil.createProgram(VERTEX_SHADER_CODE, FRAGMENT_SHADER_CODE);
        Logger.debug("#: creating program: %d", sProgramHandle);
        // get handle to vertex shader's a_position member
        sPositionHandle = GLES20.glGetAttribLocation(sProgramHandle, "a_position");
        sColorHandle = GLES20.glGetUniformLocation(sProgramHandle, "u_color");
        // get handle to shape's transformation matrix
        sMVPMatrixHandle = GLES20.glGetUniformLocation(sProgramHandle, "u_mvpMatrix");
    }

    /** Updates the current color of the rendered rectangle, values [0d..1d]. */
    public void setColor(final float r, final float g, final float b) {
        mColor[0] = r;
        mColor[1] = g;
        mColor[2] = b;
        // Alpha is forced to opaque.
        mColor[3] = 1.0f;
    }

    /** Updates the current color and alpha of the rendered rectangle, values [0d..1d]. */
    public void setColor(final float r, final float g, final float b, final float a) {
        mColor[0] = r;
        mColor[1] = g;
        mColor[2] = b;
        mColor[3] = a;
    }

    /**
     * Call before to prepare to draw the sprite.
     * <li>Must call before to call {@link #render(Graphics)} for multiple sprites (for optimization).
     * <li>Must call {@link #finishRender()} after a batch of flower sprites within the call
     * {@link #render(Graphics)}.
     */
    public static void prepareToRender() {
        // Add program to OpenGL environment
        GLES20.glUseProgram(sProgramHandle);
        // Enable a handle to the triangle vertices
        GLES20.glEnableVertexAttribArray(sPositionHandle);
        // Only the shared vertex array is set here. Color and matrix change per sprite and are set
        // in render.
        GLES20.glVertexAttribPointer(sPositionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, VERTEX_STRIDE,
            sVertexBuffer);
        // While this is set, render skips its own prepare and finish. The flag is static and
        // shared by all rectangles, but not by GLImage.
        sDrawPrepared = true;
    }

    /** Call after to finish drawing the sprite. */
    public static void finishRender() {
        sDrawPrepared = false;
        GLES20.glDisableVertexAttribArray(sPositionHandle);
        GLES20.glUseProgram(0);
    }

    /**
     * Renders the rectangle.
     * <p/>
     * Call {@link #prepareToRender()} before to call this method for multiple sprites (for optimization).
     */
    @Override
    public void render(final Graphics g) {
        //
        // Prepare
        //
        boolean finalPrepare = false;
        // A standalone call sets up and tears down around its own draw; within a batch, the caller
        // owns both steps.
        if (!sDrawPrepared) {
            finalPrepare = true;
            prepareToRender();
        }

        //
        // Transform & Draw
        //

        setPosition(getSceneX() + width / 2, game.getSceneHeight() - getSceneY() - height / 2);
        // Recomputed every frame from scene coordinates, so the values set in the constructor only
        // matter until the first render.
        setScale(width, height);
        // Calculate the projection and view transformation
        Matrix.multiplyMM(sTempMVP, 0, g.getProjectionMatrix(), 0, mModelView, 0);
        // Apply the projection and view transformation
        GLES20.glUniformMatrix4fv(sMVPMatrixHandle, 1, false, sTempMVP, 0);
        // Apply the current color of this sprite
        GLES20.glUniform4fv(sColorHandle, 1, mColor, 0);
        // Draw filled rectangle
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, VERTEX_COUNT);

        //
        // Finish rendering
        //
        if (finalPrepare) {
            // Teardown happens only if this call did the prepare, so an open batch stays intact.
            finishRender();
        }
    }

    public static FloatBuffer getOutlineVertexArray() {
        return sOutlineVertexArray;
    }

    public static FloatBuffer getTexArray() {
        return sTexArray;
    }

    public static FloatBuffer getVertexArray() {
        return sVertexArray;
    }

    /**
     * Moves to new location.
     * 
     * @param x
     *            The x position of the rect center.
     * @param y
     *            The y position of the rect center.
     */
    public void setPosition(final float x, final float y) {
        // Indices 12 and 13 hold the x and y translation in column-major order; the rest stays as
        // the identity set it.
        mModelView[12] = x;
        mModelView[13] = y;
    }

    public float getXScale() {
        return mModelView[0];
    }

    public float getYScale() {
        return mModelView[5];
    }

    public void setScale(final float xScale, final float yScale) {
        // Because the unit square runs from -0.5 to 0.5, the scale equals the drawn size in the
        // units of width and height.
        mModelView[0] = xScale;
        mModelView[5] = yScale;
    }

    @Override
    public String toString() {
        return "[BaseRect x=" + getX() + " y=" + getY() + " xs=" + getXScale() + " ys=" + getYScale() + "]";
    }

    /** Getter of current rect color. */
    public float[] getColor() {
        // Returns the live array, so changing its entries changes the rendered color.
        return mColor;
    }
}
