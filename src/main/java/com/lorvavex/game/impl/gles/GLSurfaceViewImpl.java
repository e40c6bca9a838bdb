/*
 * Hosts the game's OpenGL ES 2.0 loop. When the surface is created, a renderer builds the shader
 * programs and the loading screen. On each size change it sets the viewport and an orthographic
 * projection from the screen and scene rects. On each frame it runs at most one queued task, sends
 * back presses and touches to the current screen, advances timers and the screen by the elapsed
 * seconds, then clears and renders. onScreenSizeChanged only replaces the rects, and
 * onSurfaceChanged turns them into GL state.
 */
package com.lorvavex.game.impl.gles;

import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.lorvavex.game.Game;
import com.lorvavex.game.Input;
import com.lorvavex.game.TimerManager;
import com.lorvavex.game.sprites.gles.GLImage;
import com.lorvavex.game.sprites.gles.GLRectangle;
import com.lorvavex.game.util.FPSCounter;
import com.lorvavex.game.util.Logger;

import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLSurfaceViewImpl extends GLSurfaceView {
    private final Game game;
    /**
     * screenRect gives the viewport in surface pixels and sceneRect the coordinate range of the
     * projection; both are read only in onSurfaceChanged.
     */
    private Rect sceneRect, screenRect;
    /**
     * Nanosecond time of the previous frame; it is reset on surface creation and on resize so the
     * next frame's delta leaves out setup time.
     */
    private long startTime;
    private final float[] projectionMatrix = new float[16];
    /**
     * Holds at most one pending task. It is atomic because it is set from other threads and taken
     * on the renderer thread; a newer set replaces a task that has not yet run.
     */
    private final AtomicReference<Runnable> onRunOnceOnReady = new AtomicReference<>();

    public GLSurfaceViewImpl(final Game game, Rect sceneRect, Rect screenRect) {
        super(game);

        this.game = game;
        this.sceneRect = sceneRect;
        this.screenRect = screenRect;

        // GLES20 calls and the shader programs need an ES 2.0 context. Keeping the context on
        // pause avoids rebuilding them, and if the context is lost anyway, onSurfaceCreated runs
        // again and recreates the programs.
        setEGLContextClientVersion(2);
        setPreserveEGLContextOnPause(true);

        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                Logger.debug("#: preparing program and loading screen..");
                GLES20.glClearColor(0, 0, 0, 1);

                // Programs are built here, on the GL thread with a live context, before anything
                // draws with GLRectangle or GLImage.
                GLRectangle.createProgram();
                GLImage.createProgram();

                game.prepareLoadingScreen();

                startTime = System.nanoTime();
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                Logger.debug("#: setting view port..");

                game.onScreenSizeChanged(width, height);

                // uses the current rects, which may have been replaced by onScreenSizeChanged
                Rect rect = GLSurfaceViewImpl.this.screenRect;
                GLES20.glViewport(rect.left, rect.top, rect.width(), rect.height());
                Logger.debug("#: view port: %d %d %d %d width: %d height: %d", rect.left, rect.top, rect.right, rect.bottom, width, height);

                rect = GLSurfaceViewImpl.this.sceneRect;
                // rect.top is passed as the bottom argument and rect.bottom as the top, so scene y
                // at rect.top maps to clip y -1 and rect.bottom maps to +1.
                Matrix.orthoM(projectionMatrix, 0, rect.left, rect.right, rect.top, rect.bottom, -1, 1);
                Logger.debug("#: ortho: %d %d %d %d", rect.left, rect.right, rect.top, rect.bottom);

                startTime = System.nanoTime();
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                long currentTime = System.nanoTime();

                // Converts nanoseconds to seconds: a gap of 16,666,667 ns gives about 0.0167 s for
                // TimerManager and the screen update.
                float deltaTime = (currentTime - startTime) / 1000000000.0f;
                startTime = currentTime;

                // Runs on the renderer thread and is taken out in one step before it runs, so it
                // fires at most once per set and a task set meanwhile waits for the next frame.
                final Runnable onRunOnce = onRunOnceOnReady.getAndSet(null);
                if (onRunOnce != null) {
                    Logger.debug("#: running queued event..");
                    onRunOnce.run();
                }

                // The flag is cleared before handling, so one press is acted on once; an open
                // dialog takes the press instead of its screen.
                if (game.isBackButtonPressed()) {
                    game.resetBackButton();

                    if (game.getCurrentScreen() != null) {
                        if (game.getCurrentScreen().getDialog() != null) {
                            game.getCurrentScreen().getDialog().onBack();
                        }
                        else {
                            game.getCurrentScreen().onBack();
                        }
                    }
                }

                // Touches are handled before the update, so this frame's update already runs after
                // them.
                if (game.isInputEnabled()) {
                    for (Input.TouchEvent touchEvent : game.getInput().getTouchEvents()) {
                        game.getCurrentScreen().checkTouch(touchEvent);
                    }
                }

                TimerManager.update(deltaTime);
                game.getCurrentScreen().update(deltaTime);

                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                game.getCurrentScreen().render(game.getGraphics());

                FPSCounter.logFrame();
            }
        });

        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    @Override
    public void onPause() {
        // The screen is paused first, while the render thread still runs; GLSurfaceView.onPause
        // then stops that thread.
        if (game.getCurrentScreen() != null) {
            game.getCurrentScreen().onPause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.debug("#: resuming screen..");
        // Reverse order of onPause: the render thread restarts before the screen is told to
        // resume.
        super.onResume();

        if (game.getCurrentScreen() != null) {
            game.getCurrentScreen().onResume();
        }
    }

    /**
     * Returns the live array, which onSurfaceChanged rewrites on the renderer thread.
     */
    public float[] getProjectionMatrix() { return projectionMatrix; }
    /**
     * Only stores the rects. GL state changes the next time onSurfaceChanged reads them, and that
     * includes a call made from game.onScreenSizeChanged during that same pass.
     */
    public void onScreenSizeChanged(Rect sceneRect, Rect screenRect) {
        this.sceneRect = sceneRect;
        this.screenRect = screenRect;
    }

    /**
     * Queues a task to run at the start of the next frame on the renderer thread, where GL calls
     * are allowed.
     */
    public void setOnRunOnceOnReady(Runnable onRunOnceOnReady) {
        this.onRunOnceOnReady.set(onRunOnceOnReady);
    }
}
