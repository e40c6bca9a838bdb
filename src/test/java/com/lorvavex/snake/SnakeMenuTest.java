/*
 * Drives Snake end to end through GameHost. Each test starts a new game with start(), taps scene
 * points on buttons or presses back, and polls with h.until for screens, dialogs, board changes,
 * music state and vibration. The checks read private game state through ReflectionHelpers and
 * Robolectric shadows: the background music's MediaPlayer, the Ad's count, the Vibrator's last
 * duration, and the sprite tree for texts and check boxes. Because a test may restart the game, h
 * always holds the latest host, and end() shuts it down unless a test already did.
 */
package com.lorvavex.snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import com.lorvavex.game.Ad;
import com.lorvavex.game.GameHost;
import com.lorvavex.game.sprites.CheckBox;
import com.lorvavex.game.sprites.Dialog;
import com.lorvavex.game.sprites.Screen;
import com.lorvavex.game.sprites.Sprite;
import com.lorvavex.game.sprites.Text;
import com.lorvavex.snake.dialogs.GameOverDialog;
import com.lorvavex.snake.dialogs.PauseGameDialog;
import com.lorvavex.snake.screens.CreditsScreen;
import com.lorvavex.snake.screens.GameScreen;
import com.lorvavex.snake.screens.MenuScreen;
import com.lorvavex.snake.screens.OpeningScreen;
import com.lorvavex.snake.screens.OptionsScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Snake's jobs S6 to S11 through the game as it is joined: taps on the menu, dialogs and options. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnakeMenuTest {

    /**
     * Replaced by every start(), so a test that restarts destroys the old game first.
     */
    private GameHost<SnakeGame> h;

    @After
    public void end() {
        // Skipped when the game is already destroyed, as after exit's last destroy.
        if (!h.game.isDestroyed()) h.controller.pause().stop().destroy();
    }

    /** S6: Play Again goes through the ad to "Get Ready!" and a new game; Quit and back through it to the menu. */
    @Test
    public void gameOverDialog() {
        start();
        // Tap coordinates are scene points on the named buttons, and each tapTo also asserts the
        // screen that follows.
        tapTo(160, 155, GameScreen.class);                  // Play
        Screen first = crash();
        // Play Again shows the ad first, hence the count of 1, and it builds a new GameScreen
        // rather than reusing the crashed one.
        tapTo(160, 235, OpeningScreen.class);               // Play Again
        assertEquals(1, ads());
        assertTrue(texts().contains("Get Ready!"));
        assertTrue(shows(GameScreen.class, 3));
        assertNotSame(first, h.game.getCurrentScreen());
        crash();
        tapTo(160, 305, MenuScreen.class);                  // Quit
        // Quit also passes through the ad, and back on the Game Over dialog does too, which brings
        // the count to 3.
        assertEquals(2, ads());
        tapTo(160, 155, GameScreen.class);
        crash();
        h.game.onBackPressed();
        assertTrue(shows(MenuScreen.class, 3));
        assertEquals(3, ads());
    }

    /** S7: the pause button or back freezes the board under the Pause dialog; Continue and back resume; Quit. */
    @Test
    public void pause() {
        start();
        tapTo(160, 155, GameScreen.class);
        // Tapped before the board starts moving, so the dialog freezes it at once.
        h.tap(265, 27);                                     // pause, before the board starts
        assertTrue(h.until(() -> dialog() instanceof PauseGameDialog, 3));
        h.tap(160, 375);                                    // the up button, under the dialog
        assertFalse(felt(2.5));                             // no press, nor a crash into the wall
        h.tap(160, 235);                                    // Continue
        assertTrue(h.until(() -> dialog() == null, 3));
        assertTrue(moving());
        // Back toggles: on the running board it opens Pause, and on Pause it continues. The third
        // back opens Pause again so Quit can be tapped.
        h.game.onBackPressed();
        assertTrue(dialog() instanceof PauseGameDialog);
        h.game.onBackPressed();
        assertTrue(moving());
        h.game.onBackPressed();
        tapTo(160, 305, MenuScreen.class);                  // Quit
        // Quitting from the Pause dialog shows no ad.
        assertEquals(0, ads());
    }

    /** S8: the boxes start from the stored settings, survive a restart and take effect. */
    @Test
    public void options() {
        start();
        tapTo(160, 215, OptionsScreen.class);
        // All three boxes start checked from the stored settings, and the music reaches full
        // volume.
        assertEquals(List.of(true, true, true), boxes());
        assertTrue(h.until(() -> music().getLeftVolume() == 1, 3));
        h.tap(230, 165);                                    // Sound
        h.tap(230, 215);                                    // Music
        h.tap(230, 265);                                    // Vibration
        // Turning music off fades it out: it first plays below full volume, then stops within 4 s.
        assertTrue(h.until(() -> playing() && music().getLeftVolume() < 1, 3));
        assertTrue(h.until(() -> !playing(), 4));
        tapTo(160, 375, MenuScreen.class);                  // Back
        // Destroying and starting again checks that the settings were stored, not only held in
        // memory.
        h.controller.pause().stop().destroy();

        start();
        // The stored music-off setting is restored, so the music doesn't start with the menu.
        assertFalse(playing());
        tapTo(160, 215, OptionsScreen.class);
        assertEquals(List.of(false, false, false), boxes());
        h.tap(230, 215);                                    // Music on: fades in
        assertTrue(h.until(() -> playing() && music().getLeftVolume() < 1, 3));
        h.game.onBackPressed();
        tapTo(160, 155, GameScreen.class);
        // A left-button press, which vibrates and plays a sound when those are on. Here neither
        // happens, up to and including the crash.
        h.tap(80, 410);                                     // left
        crash();
        assertEquals(0, vibration());
        // The game's first sound pool must have recorded no playback.
        SoundPool pool = ((SoundPool[]) ReflectionHelpers.getField(h.game.getAudio(), "soundPools"))[0];
        assertEquals(0, ((List<?>) ReflectionHelpers.getField(shadowOf(pool), "playedSounds")).size());
    }

    /** S9: the credit lines; Back and back go to the menu. */
    @Test
    public void credits() {
        start();
        tapTo(160, 275, CreditsScreen.class);
        assertTrue(texts().containsAll(List.of("Game by Sample Studio", "Music by Sample Composer")));
        tapTo(160, 375, MenuScreen.class);
        tapTo(160, 275, CreditsScreen.class);
        h.game.onBackPressed();
        assertTrue(shows(MenuScreen.class, 3));
    }

    /** S10: back or Exit on the menu finishes; the assets but MANUAL ones are freed, the music released. */
    @Test
    public void exit() {
        start();
        // Back on the menu finishes the activity. The game is then destroyed and a fresh one
        // started to try the Exit button.
        h.game.onBackPressed();
        assertTrue(h.game.isFinishing());
        h.controller.pause().stop().destroy();
        start();
        // Kept so the player's state can still be checked after destroy.
        ShadowMediaPlayer music = music();
        h.tap(160, 335);                                    // Exit
        assertTrue(h.until(h.game::isFinishing, 3));
        h.controller.pause().stop().destroy();
        // Destroy sets loaded assets back to null except upButton, which stays loaded. The player
        // ends in END, the state after release.
        assertNull(Assets.background);
        assertNull(Assets.ate);
        assertNull(Assets.music);
        assertNotNull(Assets.upButton);
        assertEquals(ShadowMediaPlayer.State.END, music.getState());
    }

    /** S11: the app's pause stops the music and the board; the board resumes 0.2 s after, unless the player paused. */
    @Test
    public void appPause() {
        start();
        tapTo(160, 155, GameScreen.class);
        assertTrue(moving());
        // The player's own pause comes first, so the app's pause and resume must not restart the
        // board.
        h.tap(265, 27);                                     // the player pauses
        assertTrue(h.until(() -> dialog() instanceof PauseGameDialog, 3));
        h.controller.pause();
        h.controller.resume();
        assertFalse(felt(2.5));                             // the board stays frozen: no crash
        h.game.onBackPressed();                             // Continue
        assertTrue(moving());
        h.run(0.1);                                         // half way to the next step
        h.controller.pause();
        assertFalse(playing());
        // The board is captured while paused. After resume the music plays at once, but the board
        // may change only after more than 0.2 s.
        Bitmap board = board();
        long resumed = System.nanoTime();
        h.controller.resume();
        assertTrue(playing());
        assertTrue(h.until(() -> !board.sameAs(board()), 3));
        assertTrue(System.nanoTime() - resumed > 200_000_000);
    }

    /** Starts Snake and waits for its menu. */
    private void start() {
        h = new GameHost<>(SnakeGame.class);
        assertTrue(shows(MenuScreen.class, 5));
    }

    private boolean shows(Class<?> screen, double seconds) {
        // Polls the current screen's class for up to the given seconds and returns false on
        // timeout, so callers assert the result.
        return h.until(() -> screen.isInstance(h.game.getCurrentScreen()), seconds);
    }

    private void tapTo(float x, float y, Class<?> screen) {
        h.tap(x, y);
        assertTrue(shows(screen, 3));
    }

    /** Lets the snake run into the wall; returns the game screen once the Game Over dialog shows. */
    private Screen crash() {
        // Waits up to 10 s, since the snake is left alone until it hits a wall.
        assertTrue(h.until(() -> dialog() instanceof GameOverDialog, 10));
        assertTrue(texts().contains("Game Over"));
        return h.game.getCurrentScreen();
    }

    private Dialog dialog() {
        return h.game.getCurrentScreen().getDialog();
    }

    private boolean moving() {
        Bitmap before = board();
        // Compares the cropped snapshot until it differs, for up to 3 s, so a frozen board returns
        // false.
        return h.until(() -> !before.sameAs(board()), 3);
    }

    /** What the board shows, with its border. */
    private Bitmap board() {
        return Bitmap.createBitmap(h.snapshot(), 0, 45, 320, 315);
    }

    private boolean playing() {
        return music().getState() == ShadowMediaPlayer.State.STARTED;
    }

    private ShadowMediaPlayer music() {
        // Reads the background music's private MediaPlayer through its shadow.
        return shadowOf((MediaPlayer) ReflectionHelpers.getField(h.game.getBackgroundMusic(), "mediaPlayer"));
    }

    /** Whether the device vibrates within the given seconds. */
    private boolean felt(double seconds) {
        // The shadow reports the last vibration's length, 0 if none, so any vibration makes it
        // positive.
        return h.until(() -> vibration() > 0, seconds);
    }

    private long vibration() {
        return shadowOf((Vibrator) h.game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    private int ads() {
        // The count lives on the game's private Ad.
        return ((Ad) ReflectionHelpers.getField(h.game, "ad")).getCount();
    }

    /** The sprites shown on the current screen, its dialog included. */
    private List<Sprite> shown(Sprite sprite, List<Sprite> out) {
        // An invisible sprite hides its whole subtree, and leaves have a null sprites field.
        if (sprite != null && sprite.isVisible()) {
            out.add(sprite);
            Iterable<Sprite> children = ReflectionHelpers.getField(sprite, "sprites");
            if (children != null) for (Sprite child : children) shown(child, out);
        }
        return out;
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (Sprite s : shown(h.game.getCurrentScreen(), new ArrayList<>())) if (s instanceof Text) texts.add(((Text) s).getText());
        return texts;
    }

    private List<Boolean> boxes() {
        List<Boolean> boxes = new ArrayList<>();
        // Collected in tree order.
        for (Sprite s : shown(h.game.getCurrentScreen(), new ArrayList<>())) if (s instanceof CheckBox) boxes.add(((CheckBox) s).isChecked());
        return boxes;
    }
}
