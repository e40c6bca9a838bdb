/*
 * Runs a game activity under Robolectric for the launcher and the tests. The constructor stubs
 * media, builds the activity through setup, and keeps both the controller and the game. until is
 * the main driver: it alternates idling the main looper with short pauses until a condition holds
 * or the wall-clock time runs out, and run is until with a condition that never holds. touch and
 * tap send events to the render view. snapshot draws the current screen off-screen through the
 * canvas graphics.
 */
package com.lorvavex.game;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorvavex.game.impl.canvas.CGraphicsImpl;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/**
 * The host's part of running a game under Robolectric, for the launcher and the tests: the
 * activity built through the manifest, media the player accepts, time for the game's own loop
 * while the main looper idles, and touches on the render view.
 */
public class GameHost<T extends Game> {

    public final ActivityController<T> controller;
    public final T game;

    public GameHost(Class<T> gameClass) {
        // any data source plays for a day: each loop of a looping player doubles its events on the main looper
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(86_400_000, 0));
        // setup takes the activity through create, start, resume and visible, so the game is
        // running when the constructor returns.
        controller = Robolectric.buildActivity(gameClass).setup();
        game = controller.get();
    }

    /** Lets the game run for the given seconds. */
    public void run(double seconds) {
        until(() -> false, seconds);
    }

    /** Lets the game run until the condition holds, for at most the given seconds; tells whether it held. */
    public boolean until(BooleanSupplier condition, double seconds) {
        // The deadline is in wall-clock nanoseconds: 1.5 s gives 1,500,000,000 ns.
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) {
            // The condition is checked only after an idle, so it sees the effects of every task
            // posted so far. A condition that never holds keeps the loop going until the deadline.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The 10 ms pause between rounds keeps the loop from spinning while the game's own
            // loop advances.
            SystemClock.sleep(10);
        }
        return false;
    }

    public View renderView() {
        // Expects the render view to be the first child of the content view.
        return ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Puts a finger down at (x, y) on the screen, or lifts it. */
    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, and meta state is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        renderView().dispatchTouchEvent(event);
        // The event goes back to the pool after dispatch, so handlers must not keep a reference to
        // it.
        event.recycle();
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Down and up at the same point with no move in between.
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** What the current screen draws, through the game's own canvas graphics, in a fresh scene-sized bitmap. */
    public Bitmap snapshot() {
        // The bitmap is in scene size, not screen size. The black fill leaves anything the screen
        // does not draw black.
        Bitmap bitmap = Bitmap.createBitmap(game.getSceneWidth(), game.getSceneHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        // Renders on the calling thread into a new CGraphicsImpl, not into the game's own surface.
        game.getCurrentScreen().render(new CGraphicsImpl(game, game.getAssets(), bitmap));
        return bitmap;
    }
}
