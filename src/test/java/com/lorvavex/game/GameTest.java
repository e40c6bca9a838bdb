/*
 * Covers the game activity end to end with small Game subclasses. Scaled reads its scene size and
 * mode from the static scene array when it is configured, so a test sets that array before
 * building an activity. Step screens let the test thread set up a hand-over that the game thread
 * then carries out from update. The tests check loading through Loading, asset fields in Files
 * being filled and freed, persisted settings, scene scaling for drawing and touch, screen
 * transitions, and the easing curves.
 */
package com.lorvavex.game;

import static org.junit.Assert.*;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorvavex.game.animations.screens.*;
import com.lorvavex.game.annotations.AssetInfo;
import com.lorvavex.game.impl.canvas.CPixmapImpl;
import com.lorvavex.game.sprites.LoadingScreen;
import com.lorvavex.game.sprites.Screen;
import com.lorvavex.game.util.Easing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** E1 to E3: the game activity, screen changes and assets by class, for a Game subclass (default screen 320 x 470). */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /** Scene width, height and scale mode of the next Scaled game. */
    static int[] scene = {320, 480, 4};

    /**
     * onConfig reads scene, so each new activity takes whatever array was assigned last.
     */
    public static class Scaled extends Game {
        @Override
        public void onConfig(GameConfig config) {
            // Going by the SCALES cases, mode 1 fits the width, 2 fits the height, 3 stretches and
            // 4 picks a fit automatically.
            config.setScene(scene[0], scene[1], scene[2]);
            config.setLoadingScreenClass(Loading.class);
            config.setStartupScreenClass(Step.class);
            config.setAssetsClass(Files.class);
        }
    }

    /**
     * Configures no startup screen, which makes create throw IllegalArgumentException.
     */
    public static class NoStartup extends Game {
        @Override
        public void onConfig(GameConfig config) { }
    }

    public static class Loading extends LoadingScreen {
        /**
         * Static and set by the constructor, so the test can tell the loading screen was built. It
         * is reset before each start.
         */
        static boolean used;

        public Loading(Game game) {
            super(game);
            used = true;
        }
    }

    /** Counts its onShow calls and, from its update, shows {@link #next} with the transition {@link #code}. */
    public static class Step extends Screen {
        /**
         * Written on the test thread and read from update on the game thread, hence volatile.
         */
        static volatile Step next;
        static volatile int code;
        volatile int shown;

        public Step(Game game) {
            super(game);
        }

        @Override
        public void onShow() {
            shown++;
        }

        @Override
        public void update(float dt) {
            super.update(dt);
            // next is read once into a local and cleared before showScreen, so one request leads
            // to exactly one hand-over however often update runs.
            Step step = next;
            if (step != null) {
                next = null;
                showScreen(step, code);
            }
        }
    }

    /** Fields named after the app's asset files; Snakehead is of the wrong kind. */
    public static class Files {
        /**
         * Each asset is matched by field name. Trophy is MANUAL, so it survives destroy (see the
         * checks after the destroy call).
         */
        public static Pixmap Background, Cherry;
        @AssetInfo(memoryManagement = AssetInfo.MemoryManagement.MANUAL)
        public static Pixmap Trophy;
        public static Sound Du, Snakehead;
        public static Music Arcadeloop;
        public static Typeface Papyrus;
    }

    private static GameHost<Scaled> start() {
        // Resets scene, because the scaling test leaves it set to a SCALES row.
        scene = new int[]{320, 480, 4};
        GameHost<Scaled> host = new GameHost<>(Scaled.class);
        // Waits up to 3 s for loading to finish and the startup Step to become the current screen.
        assertTrue(host.until(() -> host.game.getCurrentScreen() instanceof Step, 3));
        return host;
    }

    @Test
    public void startsThroughTheLoadingScreenWithAssetsFreedOnDestroyAndSettingsKept() {
        Loading.used = false;
        GameHost<Scaled> host = start();
        Game game = host.game;
        assertTrue(Loading.used);
        // onShow ran exactly once for the startup screen.
        assertEquals(1, ((Step) game.getCurrentScreen()).shown);
        boolean[] ran = {false};
        game.run(() -> ran[0] = true);
        // Checked right after the call, so run must have executed the task by the time it returns.
        assertTrue(ran[0]);

        Pixmap background = Files.Background, trophy = Files.Trophy;
        assertEquals(320, background.getWidth());
        assertEquals(28, Files.Cherry.getWidth());
        assertTrue(trophy != null && Files.Du != null && Files.Arcadeloop != null && Files.Papyrus != null);
        // A field of the wrong kind for its file stays null.
        assertNull(Files.Snakehead);

        assertTrue(game.isSoundEnabled() && game.isMusicEnabled() && game.isVibrationEnabled());
        game.setSoundEnabled(false);
        game.setMusicEnabled(false);
        game.setVibrationEnabled(false);
        // Destroy frees the automatically managed assets: their fields go null and their bitmaps
        // are recycled.
        host.controller.pause().stop().destroy();
        assertTrue(Files.Background == null && Files.Cherry == null && Files.Du == null
                && Files.Arcadeloop == null && Files.Papyrus == null);
        assertTrue(((CPixmapImpl) background).getBitmap().isRecycled());
        assertSame(trophy, Files.Trophy);
        assertFalse(((CPixmapImpl) trophy).getBitmap().isRecycled());

        game = Robolectric.buildActivity(Scaled.class).create().get();
        // A fresh activity reads the three settings turned off above, so they were persisted.
        assertFalse(game.isSoundEnabled() || game.isMusicEnabled() || game.isVibrationEnabled());
        assertThrows(IllegalArgumentException.class, () -> Robolectric.buildActivity(NoStartup.class).create());
    }

    /** Per case: scene width, height, mode; src and dst rects on the 320 x 470 screen; a screen point and its scene point. */
    private static final int[][] SCALES = {
            {160, 940, 3, 0, 0, 160, 940, 0, 0, 320, 470, 320, 470, 160, 940},  // scale fit: stretch
            {320, 240, 4, 0, 0, 320, 240, 0, 115, 320, 355, 10, 115, 10, 0},    // auto: fit width, bars
            {320, 640, 1, 0, 85, 320, 555, 0, 0, 320, 470, 10, 0, 10, 85},       // fit width, cropped
            {100, 470, 4, 0, 0, 100, 470, 110, 0, 210, 470, 110, 470, 0, 470},   // auto: fit height, bars
            {640, 470, 2, 160, 0, 480, 470, 0, 0, 320, 470, 320, 470, 480, 470}}; // fit height, cropped

    /**
     * Each case is checked with the view as created and again after it is laid out at twice the
     * size. For example, in case 2 a 320 x 240 auto scene on 320 x 470 fits the width with bars of
     * (470 - 240) / 2 = 115 at top and bottom. That gives dst (0, 115, 320, 355), and the screen
     * point (10, 115), or (20, 230) when doubled, maps to scene (10, 0).
     */
    @Test
    public void scalesTheSceneForDrawingAndTouchAgainOnASizeChange() throws Exception {
        for (int[] c : SCALES) {
            scene = c;
            Game game = Robolectric.buildActivity(Scaled.class).create().get();
            View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
            // as created, then on a screen twice as big
            for (int k = 1; k <= 2; k++) {
                if (k == 2) {
                    // Relayout simulates a size change, so dst must be recomputed; src stays the
                    // same because the scene has not changed.
                    view.layout(0, 0, 640, 940);
                }
                // src and dst are private fields of the view, read by reflection, so renaming them
                // breaks this check.
                assertEquals(new Rect(c[3], c[4], c[5], c[6]), field(view, "src"));
                assertEquals(new Rect(c[7] * k, c[8] * k, c[9] * k, c[10] * k), field(view, "dst"));
                // Pointer 0 goes down at the scaled screen point, and its scene coordinates must
                // not depend on k.
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c[11] * k, c[12] * k, 0));
                assertEquals(c[13], game.getInput().getTouchX(0));
                assertEquals(c[14], game.getInput().getTouchY(0));
            }
        }
    }

    private static Object field(Object object, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so a field declared in a
        // superclass is not found.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    @Test
    public void showScreenHandsOverWhenEachTransitionEnds() {
        GameHost<Scaled> host = start();
        // Indexed by transition code. Codes 0 to 2 have no transition class, and of these only
        // code 0 is exercised, as a direct switch.
        Class<?>[] transitions = {null, null, null, FadeInScreen.class, FadeOutScreen.class,
                SlideInScreen.class, SlideOutScreen.class, FadeInOutScreen.class};
        for (int code : new int[]{0, 3, 4, 5, 6, 7}) {
            Step step = new Step(host.game);
            Step.code = code;
            Step.next = step;
            // Code 0 swaps screens directly, so there is no transition screen to wait for.
            if (code != 0) {
                                assertTrue(host.until(() -> host.game.getCurrentScreen().getClass() == transitions[code], 1));
                // Input is off while a transition screen is current.
                assertFalse(host.game.isInputEnabled());
            }
            // input comes back last, once the hand-over is done on the game thread
            assertTrue(host.until(() -> host.game.getCurrentScreen() == step && host.game.isInputEnabled(), 2));
            // The new Step was shown exactly once, after the transition and not before it.
            assertEquals(1, step.shown);
        }
        host.controller.pause();
    }

    @Test
    public void easingRunsFromBeginToBeginPlusChange() {
        // At time 0 ease in gives begin 2, and at time 2 of 2 it gives 2 + 3 * 2^0 = 5.
        assertEquals(2, Easing.BLI_easing_expo_ease_in(0, 2, 3, 2), 1e-6);
        assertEquals(5, Easing.BLI_easing_expo_ease_in(2, 2, 3, 2), 1e-6);
        // Ease out gives 3 * (1 - 1) + 2 = 2 at time 0, and the end case gives exactly 5.
        assertEquals(2, Easing.BLI_easing_expo_ease_out(0, 2, 3, 2), 1e-6);
        assertEquals(5, Easing.BLI_easing_expo_ease_out(2, 2, 3, 2), 1e-6);
        // in starts slowly, out fast
        assertEquals(1 / 32f, Easing.BLI_easing_expo_ease_in(1, 0, 1, 2), 1e-6);
        assertEquals(31 / 32f, Easing.BLI_easing_expo_ease_out(1, 0, 1, 2), 1e-6);
    }
}
