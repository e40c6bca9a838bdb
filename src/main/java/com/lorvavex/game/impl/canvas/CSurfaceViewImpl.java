/*
 * Runs the canvas game loop on a thread it owns between resume and pause. Each frame measures the
 * elapsed seconds and passes queued touches to the current screen when input is enabled. It then
 * advances the timer manager and the screen, clears the frame buffer to black and renders into it.
 * If the surface is valid, it finally draws the buffer from src to dst on the surface.
 * onSizeChanged forwards the view size to the game, and onScreenSizeChanged replaces the two rects
 * the loop reads.
 */
package com.lorvavex.game.impl.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorvavex.game.Game;
import com.lorvavex.game.Input;
import com.lorvavex.game.TimerManager;
import com.lorvavex.game.util.FPSCounter;
import com.lorvavex.game.util.Logger;

/**
 * Canvas view that drives the game loop on its own render thread: every frame touch input,
 * timers, update and render into the frame buffer, which is then drawn scaled onto the surface.
 */
public class CSurfaceViewImpl extends SurfaceView implements Runnable {
    private final Game game;
    private final Bitmap frameBuffer;
    private final SurfaceHolder holder;
    // replaced from the UI thread on a size change, read by the render thread
    private volatile Rect src, dst;
    private volatile boolean running;
    private Thread renderThread;

    public CSurfaceViewImpl(Game game, Bitmap frameBuffer, Rect src, Rect dst) {
        super(game);

        this.game = game;
        this.frameBuffer = frameBuffer;
        this.src = src;
        this.dst = dst;
        this.holder = getHolder();
    }

    /** Starts the render thread, then resumes the current screen. */
    public void resume() {
        Logger.debug("#: resuming screen..");
        // Set before the thread starts, so the loop's first check already sees true.
        running = true;
        renderThread = new Thread(this);
        renderThread.start();

        if (game.getCurrentScreen() != null) {
            // The screen resumes only after the render thread is running again.
            game.getCurrentScreen().onResume();
        }
    }

    /** Pauses the current screen, then ends the render thread and waits for it. */
    public void pause() {
        if (game.getCurrentScreen() != null) {
            // The screen pauses before the render thread stops.
            game.getCurrentScreen().onPause();
        }

        // The loop checks this flag once per frame, so the thread ends after finishing its current
        // frame.
        running = false;
        while (true) {
            try {
                // Waits for the last frame to finish, so nothing draws after pause returns; a
                // resume must have set renderThread first.
                renderThread.join();
                return;
            }
            catch (InterruptedException e) {
                // retry until the render thread has ended
            }
        }
    }

    @Override
    public void run() {
        // only the first start shows the loading screen
        game.prepareLoadingScreen();

        // Resets the clock so the first frame's delta does not include the time paused.
        long startTime = System.nanoTime();

        while (running) {
            long currentTime = System.nanoTime();
            // Converts nanoseconds to seconds: 16,666,667 ns between frames gives a delta of about
            // 0.0167.
            float deltaTime = (currentTime - startTime) / 1000000000.0f;
            startTime = currentTime;

            if (game.isInputEnabled()) {
                for (Input.TouchEvent touchEvent : game.getInput().getTouchEvents()) {
                    // Needs a current screen whenever the loop runs, since getCurrentScreen is
                    // used here and below without a null check.
                    game.getCurrentScreen().checkTouch(touchEvent);
                }
            }

            // Timers advance before the screen updates, and both get the same delta.
            TimerManager.update(deltaTime);
            game.getCurrentScreen().update(deltaTime);

            // Clearing first means anything the screen leaves undrawn this frame shows as black.
            game.getGraphics().getCanvas().drawColor(Color.BLACK);
            game.getCurrentScreen().render(game.getGraphics());

            // Without a valid surface (not yet created, or already gone) the frame is not shown.
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                    // Scales the frame buffer from src onto dst on the surface.
                    canvas.drawBitmap(frameBuffer, src, dst, null);
                    // Posting releases the lock taken by lockCanvas, so every successful lock must
                    // reach this call.
                    holder.unlockCanvasAndPost(canvas);
                }
            }

            FPSCounter.logFrame();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Logger.debug("#: screen size changed: %d by %d", w, h);
        game.onScreenSizeChanged(w, h);
    }

    public void onScreenSizeChanged(Rect src, Rect dst) {
        this.src = src;
        this.dst = dst;
    }
}
