/*
 * Builds GL ES 2 shader programs and turns GL errors into exceptions. createProgram compiles each
 * source through loadShader and then links them. A failed compile or link is logged through Logger
 * and reported as handle 0, not as an exception. checkGlError reads the GL error flag and throws,
 * so callers put it right after the call they want checked.
 */
package com.lorvavex.game.util;

import android.opengl.GLES20;

/**
 * OpenGL ES 2 helpers: shader programs and error checks. Call on the GL thread with a current
 * context.
 */
public final class GLUtil {

    /**
     * Compiles both shaders and links them into a program.
     *
     * @return the program handle, 0 when a shader does not compile or the program does not link
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // Returns 0 before any program object is made if either source fails to compile, so
        // callers must check the handle before they use it.
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }

        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        checkGlError("glAttachShader");
        GLES20.glAttachShader(program, fragmentShader);
        checkGlError("glAttachShader");
        GLES20.glLinkProgram(program);

        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // The program is deleted before 0 is returned, so its handle must not be used after a
        // failed link.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Logger.error("#: could not link program: %s", GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /** Compiles a shader of the given type, 0 when it does not compile. */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);

        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A status of 0 is GL_FALSE. The info log is read before the shader is deleted, because it
        // cannot be read afterwards.
        if (compiled[0] == 0) {
            Logger.error("#: could not compile shader %d: %s", type, GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /** Logs and throws when GL reports an error after the operation op. */
    public static void checkGlError(String op) {
        // glGetError returns one recorded error per call and clears only that one. Any other error
        // recorded earlier may stay pending and show up in a later check.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Logger.error("#: %s: glError %d", op, error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }
}
