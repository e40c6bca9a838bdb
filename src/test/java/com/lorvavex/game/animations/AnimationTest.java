/*
 * Tests of sprite animations step a Sprite's update by hand with fixed time slices, so each
 * assertion reads the state after a known elapsed time. The timed tasks and the held touch instead
 * wait on the running game loop through GameHost.until and GameHost.run. Every test gets a fresh
 * GameHost and a 100 x 50 sprite at (10, 20), and the host's activity is wound down after each
 * test.
 */
package com.lorvavex.game.animations;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import com.lorvavex.game.GameHost;
import com.lorvavex.game.TestGame;
import com.lorvavex.game.listeners.OnContinuousTouchListener;
import com.lorvavex.game.sprites.Screen;
import com.lorvavex.game.sprites.Sprite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.atomic.AtomicInteger;

/** Animations of a sprite (E11), driven by its update; timed sprite tasks and held touches (E12) on the running game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp")
public class AnimationTest {

    private GameHost<TestGame> host;
    private Sprite sprite;

    @Before
    public void start() {
        host = new GameHost<>(TestGame.class);
        // The empty braces make an anonymous subclass. The sprite belongs to host.game but is not
        // added to any screen here.
        sprite = new Sprite(host.game, 10, 20, 100, 50) { };
    }

    @After
    public void close() {
        // Takes the activity through pause, stop and destroy in lifecycle order after every test.
        host.controller.pause().stop().destroy();
    }

    @Test
    public void translateAndZoomEndOnTheirTargets() {
        // The move runs from (10, 20) to (50, 60) over 1 s. After 0.25 s, x is 10 + 0.25 * 40 =
        // 20, which shows linear progress.
        sprite.animate(new TranslateAnimation(sprite, 50, 60, 1));
        sprite.update(0.25f);
        assertEquals(20, sprite.getX(), 0.01);
        // A step that passes the end of the animation leaves the sprite exactly on its target, not
        // beyond it.
        sprite.update(1);
        assertEquals(50, sprite.getX(), 0);
        assertEquals(60, sprite.getY(), 0);

        sprite.zoom(2, 2); // twice the size about the centre, over 2 s
        // Halfway through the 2 s zoom the width is 150. The later step ends the zoom at 200 x 100
        // about the old centre (100, 85), so x = 100 - 100 = 0 and y = 85 - 50 = 35.
        sprite.update(1);
        assertEquals(150, sprite.getWidth(), 0.01);
        sprite.update(1.5f);
        assertEquals(200, sprite.getWidth(), 0);
        assertEquals(100, sprite.getHeight(), 0);
        assertEquals(0, sprite.getX(), 0);
        assertEquals(35, sprite.getY(), 0);
    }

    @Test
    public void shakeJittersThenSettlesWhereItBegan() {
        // The 40 steps of 0.02 s cover 0.8 s, so the 0.5 s shake both moves the sprite and ends
        // inside the loop.
        sprite.shake(0.5f);
        boolean moved = false;
        for (int i = 0; i < 40; i++) {
            sprite.update(0.02f);
            moved |= sprite.getX() != 10 || sprite.getY() != 20;
        }
        assertTrue(moved);
        assertEquals(10, sprite.getX(), 0);
        assertEquals(20, sprite.getY(), 0);

        // A shake with no duration keeps going: it still moves the sprite near the end of 4 s of
        // updates, and stop puts it back on its start.
        ShakeAnimation endless = sprite.shake();
        moved = false;
        for (int i = 0; i < 200; i++) {
            sprite.update(0.02f);
            moved |= i > 190 && sprite.getX() != 10;
        }
        assertTrue(moved);
        endless.stop();
        assertEquals(10, sprite.getX(), 0);
        assertEquals(20, sprite.getY(), 0);
    }

    @Test
    public void repeatsPlayWholeCyclesAndShakeScalesByItsMagnitude() {
        // Single-element arrays let the anonymous animation write to them from inside the class.
        float[] ended = {0};
        float[] time = {0};
        // The animation lasts 1 s with 2 repeats, so it plays three times. The 4 s of 0.1 s steps
        // run past its end.
        sprite.animate(new Animation(sprite, 1, 2) {
            public void onAnimate(Object target, float progress) { }
            public void onAnimationEnd(Object target) { ended[0] = time[0]; }
        });
        for (int i = 0; i < 40; i++) {
            time[0] += 0.1f;
            sprite.update(0.1f);
        }
        // The tolerance absorbs the drift of summing 0.1f forty times.
        assertEquals(3.05, ended[0], 0.1); // three plays of 1 s

        sprite.animate(new ShakeAnimation(sprite, 1, 6));
        float farthest = 0;
        // The 50 steps of 0.02 s cover the whole 1 s shake, so its largest offset is seen.
        for (int i = 0; i < 50; i++) {
            sprite.update(0.02f);
            farthest = Math.max(farthest, Math.abs(sprite.getX() - 10));
        }
        assertEquals(12, farthest, 0); // the table's 2 times 6
    }

    @Test
    public void spriteTasksRunOnTheGameLoop() {
        // Atomic counters, because the tasks run on the game loop's thread while the test thread
        // reads them.
        AtomicInteger now = new AtomicInteger(), later = new AtomicInteger(), every = new AtomicInteger();
        Thread[] thread = new Thread[1];
        sprite.run(() -> { thread[0] = Thread.currentThread(); now.incrementAndGet(); });
        sprite.runAfter(1, later::incrementAndGet);
        sprite.runEvery(0.1f, every::incrementAndGet);
        // The 0.1 s repeat reaches three calls well before the 1 s delay of runAfter, so later is
        // still 0 at this point.
        assertTrue(host.until(() -> now.get() == 1 && every.get() >= 3, 2));
        assertEquals(0, later.get());
        assertNotSame(Thread.currentThread(), thread[0]);
        assertTrue(host.until(() -> later.get() == 1, 2));
        // Lets another 0.3 s of the loop pass, so a task that ran twice would show up in the
        // counts.
        host.run(0.3);
        assertEquals(1, now.get()); // each once
        assertEquals(1, later.get());
    }

    @Test
    public void continuousTouchRepeatsWhileHeld() {
        // Waits until the game shows its first Blank screen before the test shows its own screen.
        assertTrue(host.until(() -> host.game.getCurrentScreen() instanceof TestGame.Blank, 5));
        Bitmap white = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        AtomicInteger touches = new AtomicInteger();
        Screen screen = new TestGame.Blank(host.game);
        // The listener is built with 0.5 s and 0.1 s. The asserts below show one call on touch
        // down, no more for 0.15 s, then repeats.
        screen.addButton(0, 0, 100, 100, host.game.getGraphics().fromBitmap(white), new OnContinuousTouchListener(0.5f, 0.1f) {
            public void onContinuousTouch() { touches.incrementAndGet(); }
        });
        host.game.showScreen(screen);
        host.touch(MotionEvent.ACTION_DOWN, 50, 50);
        assertTrue(host.until(() -> touches.get() == 1, 2));
        host.run(0.15);
        assertEquals(1, touches.get()); // the delay first
        assertTrue(host.until(() -> touches.get() >= 4, 2));
        host.touch(MotionEvent.ACTION_UP, 50, 50);
        // The run after the release lets any repeat already due land before the count is taken.
        // The further 0.3 s must add nothing.
        host.run(0.2);
        int held = touches.get();
        host.run(0.3);
        assertEquals(held, touches.get());
    }
}
