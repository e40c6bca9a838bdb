/*
 * Plays Snake through GameHost and checks jobs S1 to S5 against the live game's private state.
 * play() starts the game, taps Play, and caches the GameScreen's world and snake, so the helpers
 * can read head, tail, direction, score and cherry fields by reflection. Time passes only through
 * host.until polling, so timing checks compare System.nanoTime with lower bounds. Sounds are
 * counted per file through the Pool shadow and vibration through the Vibrator shadow, and the
 * @After hook pauses whichever game ran.
 */
package com.lorvavex.snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.lorvavex.game.GameHost;
import com.lorvavex.game.sprites.Button;
import com.lorvavex.game.sprites.Sprite;
import com.lorvavex.game.sprites.canvas.CText;
import com.lorvavex.game.util.LooseList;
import com.lorvavex.snake.dialogs.GameOverDialog;
import com.lorvavex.snake.logic.Snake;
import com.lorvavex.snake.logic.World;
import com.lorvavex.snake.screens.GameScreen;
import com.lorvavex.snake.screens.MenuScreen;
import com.lorvavex.snake.screens.OpeningScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Snake's jobs S1 to S5 through the game as it is joined: taps on the render view, time through its own loop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp", shadows = SnakePlayTest.Pool.class)
public class SnakePlayTest {

    /** Robolectric gives every sound loaded from an asset the id 0; this keys each by its place in the apk. */
    @Implements(SoundPool.class)
    public static class Pool extends ShadowSoundPool {
        @Implementation
        protected int load(AssetFileDescriptor afd, int priority) {
            // The start offset differs for every file in the apk, so played() can rebuild the same
            // key from the file's name.
            return load("" + afd.getStartOffset(), priority);
        }
    }

    /**
     * These equal the values the snake's direction field holds, as s2 asserts for UP, and BUTTONS
     * is indexed by direction - UP.
     */
    static final int UP = 11, DOWN = 12, LEFT = 13, RIGHT = 14;
    /** Scene points on the up, down, left and right buttons. */
    static final int[][] BUTTONS = {{160, 375}, {160, 445}, {60, 410}, {260, 410}};

    /**
     * Set by play() or directly by a test, whereas world and snake are set only by play().
     */
    GameHost<SnakeGame> host;
    World world;
    Snake snake;

    @After
    public void end() {
        host.controller.pause();
    }

    public static int played(GameHost<?> host, String file) throws Exception {
        // Uses the pool behind Assets.ate, so it counts only sounds loaded into that pool. The
        // file's descriptor gives the same offset key that Pool used.
        SoundPool pool = getField(Assets.ate, "soundPool");
        try (AssetFileDescriptor afd = host.game.getAssets().openFd(file)) {
            return shadowOf(pool).getPathPlaybacks("" + afd.getStartOffset()).size();
        }
    }

    static List<Sprite> sprites(Sprite sprite, List<Sprite> all) {
        all.add(sprite);
        // Walks the slots by index up to actualSize and skips the null ones that removals leave.
        // Unlike SnakeMenuTest, it also includes invisible sprites.
        LooseList<Sprite> children = getField(sprite, "sprites");
        for (int i = 0; children != null && i < children.actualSize(); i++)
            if (children.get(i) != null) sprites(children.get(i), all);
        return all;
    }

    /** The texts shown (Text.getText keeps the first one). */
    static List<String> texts(Sprite sprite) {
        List<String> texts = new ArrayList<>();
        for (Sprite s : sprites(sprite, new ArrayList<>()))
            if (s instanceof CText) texts.add(getField(s, "text"));
        return texts;
    }

    int at(Object o, String field) {
        return (Integer) getField(o, field);
    }

    long vibrated() {
        return shadowOf(host.game.getSystemService(Vibrator.class)).getMilliseconds();
    }

    void tap(int direction) {
        // For example, LEFT is 13, so it taps BUTTONS[2].
        host.tap(BUTTONS[direction - UP][0], BUTTONS[direction - UP][1]);
    }

    /** Starts Snake and taps Play; returns when the game screen shows. */
    void play() {
        host = new GameHost<>(SnakeGame.class);
        assertTrue(host.until(() -> host.game.getCurrentScreen() instanceof MenuScreen, 10));
        host.tap(160, 155);
        assertTrue(host.until(() -> host.game.getCurrentScreen() instanceof GameScreen, 10));
        world = getField(host.game.getCurrentScreen(), "world");
        snake = getField(host.game.getCurrentScreen(), "snake");
    }

    /** Waits for the snake's next move (or stall), at most 1 s. */
    void nextMove() {
        int x = at(snake, "headX"), y = at(snake, "headY"), score = world.getScore();
        // A crash stalls the snake, so nothing changes and the wait simply times out after 1 s;
        // the result is ignored.
        host.until(() -> at(snake, "headX") != x || at(snake, "headY") != y || world.getScore() != score, 1);
    }

    @Test
    public void s1LaunchLoadsAssetsAndShowsMenu() throws Exception {
        // Nulling every public static field of Assets forces the launch to load them all again.
        for (Field field : Assets.class.getFields()) field.set(null, null); // as in a new process
        long start = System.nanoTime();
        host = new GameHost<>(SnakeGame.class);
        assertTrue(host.until(() -> host.game.getCurrentScreen() instanceof MenuScreen, 10));
        for (Field field : Assets.class.getFields()) assertNotNull(field.getName(), field.get(null));
        assertEquals(2, Assets.upButton.getPageCount());
        assertEquals(100, Assets.upButton.getWidth());
        assertSame(Assets.typeface, host.game.getTypeface());
        MediaPlayer player = getField(Assets.music, "mediaPlayer");
        assertTrue(player.isPlaying() && player.isLooping());
        // it fades in over 2 s from the loading, which came after the start
        assertTrue(host.until(() -> shadowOf(player).getLeftVolume() == 1f, 4));
        assertTrue(System.nanoTime() - start > 1_900_000_000L);
        assertTrue(texts(host.game.getCurrentScreen()).containsAll(List.of("Snake", "Play", "Options", "Credits", "Exit")));
    }

    @Test
    public void s2PlayShowsGetReadyThenTheBoard() {
        // Stored as a string before launch, and the game screen must show it as the best score.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("highestScore", "7").commit();
        host = new GameHost<>(SnakeGame.class);
        assertTrue(host.until(() -> host.game.getCurrentScreen() instanceof MenuScreen, 10));
        long start = System.nanoTime();
        host.tap(160, 155);
        assertTrue(host.until(() -> host.game.getCurrentScreen() instanceof OpeningScreen, 5));
        assertTrue(texts(host.game.getCurrentScreen()).contains("Get Ready!"));
        assertTrue(host.until(() -> host.game.getCurrentScreen() instanceof GameScreen, 5));
        // Get Ready holds for close to a second after the Play tap.
        assertTrue(System.nanoTime() - start > 950_000_000L);
        GameScreen screen = (GameScreen) host.game.getCurrentScreen();
        World world = getField(screen, "world");
        Snake snake = getField(screen, "snake");
        assertEquals(15, world.getRows());
        assertEquals(15, world.getColumns());
        // six cells heading up in the centre column, from the centre (unless it already moved)
        int head = at(snake, "headY");
        // The tail is five rows below the head in column 7, which makes six cells; the head may
        // already be above row 7.
        assertTrue(head <= 7 && at(snake, "tailY") == head + 5 && at(snake, "headX") == 7 && at(snake, "tailX") == 7);
        assertEquals(6, at(snake, "length"));
        assertEquals(UP, at(snake, "direction"));
        assertTrue(world.isCherry(at(world, "cherryX"), at(world, "cherryY")));
        assertEquals(List.of("0"), texts(getField(screen, "scoreText")));
        assertTrue(texts(screen).contains("7"));
        // Counts five Button sprites in the screen's tree.
        assertEquals(5, sprites(screen, new ArrayList<>()).stream().filter(s -> s instanceof Button).count());
    }

    @Test
    public void s3ButtonsSteerTheSnake() {
        play();
        nextMove();
        long start = System.nanoTime();
        int y = at(snake, "headY");
        // Four steps up after a fresh move take over 0.55 s, which bounds the step time from
        // below.
        assertTrue(host.until(() -> at(snake, "headY") == y - 4, 3));
        assertTrue(System.nanoTime() - start > 550_000_000L);
        tap(LEFT);
        // A button press vibrates for 10 ms, and the turn puts the head in column 6, one left of
        // the centre.
        assertTrue(host.until(() -> vibrated() == 10, 1));
        assertTrue(host.until(() -> at(snake, "headX") == 6, 1));
        // A reversal into the snake's own body is ignored, so the direction stays LEFT.
        tap(RIGHT); // a reversal
        nextMove();
        assertEquals(LEFT, at(snake, "direction"));
        assertTrue(host.until(() -> at(snake, "headX") == 0, 3));
        tap(UP);
        // Up and then left into the wall: the next move still goes up one row and stays in column
        // 0.
        tap(LEFT); // into the wall
        int row = at(snake, "headY");
        assertTrue(host.until(() -> at(snake, "headY") == row - 1, 1));
        assertEquals(0, at(snake, "headX"));
    }

    @Test
    public void s4EatingScoresGrowsAndMovesTheCherryThenS5Victory() throws Exception {
        play();
        // steer toward the cherry, one choice per move
        for (int n = 0; n < 60 && world.getScore() == 0 && !world.isGameOver(); n++) {
            int hx = at(snake, "headX"), hy = at(snake, "headY"), d = at(snake, "direction");
            int cx = at(world, "cherryX"), cy = at(world, "cherryY");
            int h = cx < hx ? LEFT : cx > hx ? RIGHT : 0, v = cy < hy ? UP : cy > hy ? DOWN : 0;
            // Keeps the direction if it already heads toward the cherry. Otherwise it turns toward
            // the cherry horizontally, then vertically, skipping a reversal (LEFT + RIGHT is 27,
            // UP + DOWN is 23). With the cherry straight behind, it turns sideways toward the
            // centre column or row 7. For example, heading UP with the cherry straight below gives
            // v = DOWN, a reversal, so it turns LEFT if hx > 7 and RIGHT otherwise.
            int want = d == h || d == v ? d : h != 0 && h + d != 27 ? h : v != 0 && v + d != 23 ? v
                    : d < LEFT ? (hx > 7 ? LEFT : RIGHT) : (hy > 7 ? UP : DOWN);
            if (want != d) tap(want);
            nextMove();
        }
        // the move ends with the new cherry
        assertTrue(host.until(() -> world.isCherry(at(world, "cherryX"), at(world, "cherryY")), 1));
        assertEquals(1, world.getScore());
        assertEquals(List.of("1"), texts(getField(host.game.getCurrentScreen(), "scoreText")));
        assertEquals(1, played(host, "sound_du.mp3"));
        assertEquals(7, at(snake, "length"));
        int snakeCells = 0, cherries = 0;
        // Scans all 15 × 15 cells, with column i % 15 and row i / 15, and counts direction values
        // of 10 or more as snake cells.
        for (int i = 0; i < 225; i++) {
            snakeCells += world.getSnakeDirectionAt(i % 15, i / 15) >= 10 ? 1 : 0;
            cherries += world.isCherry(i % 15, i / 15) ? 1 : 0;
        }
        assertEquals(7, snakeCells);
        assertEquals(1, cherries);
        // left alone it runs into a wall: the score beats the best (0)
        assertTrue(host.until(() -> host.game.getCurrentScreen().getDialog() instanceof GameOverDialog, 8));
        // The end sound plays because a score of 1 beats the stored best of 0. The game-over sound
        // doesn't play, and the new best is stored.
        assertEquals(1, played(host, "sound_game_end.mp3"));
        assertEquals(0, played(host, "sound_game_over.mp3"));
        assertEquals(world.getScore(), host.game.getPersistency().getInt("highestScore", 0));
    }

    @Test
    public void s5CrashStallsShakesVibratesThenGameOver() throws Exception {
        play();
        // The snake runs straight up into the top wall, and the world leaving x 10 is the shake.
        assertTrue(host.until(() -> world.getX() != 10, 5));
        assertEquals(0, at(snake, "headY"));
        assertTrue(host.until(() -> vibrated() == 200, 1));
        assertTrue(host.until(world::isGameOver, 2));
        long over = System.nanoTime();
        // The head is still on row 0, because the crash stalls it instead of moving it on.
        assertEquals(0, at(snake, "headY"));
        assertTrue(host.until(() -> host.game.getCurrentScreen().getDialog() instanceof GameOverDialog, 2));
        // The dialog waits more than 0.35 s after game over.
        assertTrue(System.nanoTime() - over > 350_000_000L);
        // A score of 0 doesn't beat the best of 0, so the game-over sound plays instead of the end
        // sound and nothing new is stored.
        assertEquals(1, played(host, "sound_game_over.mp3"));
        assertEquals(0, played(host, "sound_game_end.mp3"));
        assertTrue(texts(host.game.getCurrentScreen().getDialog()).contains("Game Over"));
        assertEquals(0, host.game.getPersistency().getInt("highestScore", 0));
    }
}
