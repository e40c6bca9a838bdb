/*
 * Robolectric tests of Snake's board rules, driving a World and its Snake directly. Each test
 * starts a SnakeGame in a GameHost, waits for its menu screen, and then builds a fresh 15 by 15
 * World at (10, 50) with its snake. Cells are read back through getSnakeDirectionAt, and the board
 * is stepped either with snake.move() or with world.update(0.21f), which gives one move per call.
 */
package com.lorvavex.snake.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvavex.game.GameHost;
import com.lorvavex.snake.SnakeGame;
import com.lorvavex.snake.SnakePlayTest;
import com.lorvavex.snake.screens.MenuScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The rules of Snake's board: moves and turns, growth, the cherry, stalls and the end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp", shadows = SnakePlayTest.Pool.class)
public class SnakeLogicTest {

    /**
     * These are rebuilt by start before every test, so no board state carries from one test to the
     * next.
     */
    GameHost<SnakeGame> host;
    World world;
    Snake snake;

    @Before
    public void start() {
        host = new GameHost<>(SnakeGame.class);
        // The World needs host.game, so setup first waits for the menu screen; if until returns
        // false, the test fails.
        assertTrue(host.until(() -> host.game.getCurrentScreen() instanceof MenuScreen, 10));
        world = new World(host.game, 10, 50, 300, 300, 15, 15);
        // The new snake is six cells in column 7, from its tail at (7, 12) to its head at (7, 7),
        // heading up, as the first test's path records.
        snake = world.createSnake();
    }

    @After
    public void end() {
        host.controller.pause();
    }

    /** The cells (y * 15 + x) that hold the snake. */
    Set<Integer> snakeCells() {
        Set<Integer> cells = new HashSet<>();
        // This scans all 225 cells. Walls placed with value 2 fall below SNAKE_HEAD and are
        // skipped, which the seven-cell count in the cherry test relies on.
        for (int i = 0; i < 225; i++)
            if (world.getSnakeDirectionAt(i % 15, i / 15) >= World.SNAKE_HEAD) cells.add(i);
        return cells;
    }

    @Test
    public void movesOneCellTurnsUnlessReversedOrBlockedAndTheTailFollows() {
        List<Integer> path = new ArrayList<>();
        // The path is seeded with the starting body, tail first, so its last six entries are
        // always the expected snake.
        for (int y = 12; y >= 7; y--) path.add(y * 15 + 7);
        // the turn asked before each move: none, a reversal, a turn, a turn, a turn into the body, a reversal
        Runnable[] turns = {null, snake::moveDown, snake::moveLeft, snake::moveDown, snake::moveRight, snake::moveUp,
                null, null, null};
        // At move 4 the snake heads down from (6, 6), and turning right would hit (7, 6), which is
        // still body, so it goes on to (6, 7). The moveUp before move 5 is then a reversal.
        int[][] heads = {{7, 6}, {7, 5}, {6, 5}, {6, 6}, {6, 7}, {6, 8}, {6, 9}, {6, 10}, {6, 11}};
        for (int i = 0; i < turns.length; i++) {
            if (turns[i] != null) turns[i].run();
            assertTrue(snake.move());
            path.add(heads[i][1] * 15 + heads[i][0]);
            assertEquals("move " + i, World.SNAKE_HEAD, world.getSnakeDirectionAt(heads[i][0], heads[i][1]));
            // No cherry is eaten, so the length stays six and the snake must be exactly the six
            // newest path cells; after move 3 these are (7, 8), (7, 7), (7, 6), (7, 5), (6, 5) and
            // (6, 6).
            assertEquals("move " + i, new HashSet<>(path.subList(path.size() - 6, path.size())), snakeCells());
        }
    }

    @Test
    public void theCherryGrowsOnAFreeCellAndEatingItGrowsTheSnake() throws Exception {
        // walls everywhere but the cell ahead of the head
        for (int i = 0; i < 225; i++)
            if (world.getSnakeDirectionAt(i % 15, i / 15) == 0 && i != 6 * 15 + 7) world.placeSnake(i % 15, i / 15, 2);
        // With (7, 6) the only free cell, the cherry has to grow there.
        world.growCherry();
        assertTrue(world.isCherry(7, 6));
        // Freeing (0, 0) leaves it as the only free cell once the head takes (7, 6), so the next
        // cherry's place is known.
        world.removeSnake(0, 0);
        int[] updates = {0};
        world.setOnScoreUpdated(() -> updates[0]++);

        assertTrue(snake.move());
        assertEquals(1, world.getScore());
        assertEquals(1, updates[0]);
        assertEquals(1, SnakePlayTest.played(host, "sound_du.mp3"));
        // the tail stayed: seven cells from (7, 6) to (7, 12)
        assertEquals(7, snakeCells().size());
        assertEquals(World.SNAKE_HEAD, world.getSnakeDirectionAt(7, 6));
        // (0, 0) was the only cell left for the new cherry.
        assertTrue(world.isCherry(0, 0));
    }

    @Test
    public void fiveStalledMovesThenTheGameIsOverAndAMoveRestoresThem() {
        int[] over = {0};
        world.setOnGameOver(() -> over[0]++);
        // Seven updates carry the head from (7, 7) to the top row at (7, 0), one cell each.
        for (int i = 0; i < 7; i++) world.update(0.21f);
        assertEquals(World.SNAKE_HEAD, world.getSnakeDirectionAt(7, 0));
        for (int i = 0; i < 3; i++) world.update(0.21f);
        // stalled against the wall: it shakes, and the snake keeps its place
        assertEquals(World.SNAKE_HEAD, world.getSnakeDirectionAt(7, 0));
        // A stall offsets the board from its (10, 50) origin.
        assertTrue(world.getX() != 10 || world.getY() != 50);
        snake.moveLeft();
        // After the left turn, seven more updates reach (0, 0), and moving puts the board back at
        // x 10.
        for (int i = 0; i < 7; i++) world.update(0.21f);
        assertEquals(World.SNAKE_HEAD, world.getSnakeDirectionAt(0, 0));
        assertEquals(10f, world.getX(), 0);
        // Against the left edge, five stalled updates leave the game running and the sixth ends
        // it. This holds only if the three stalls at (7, 0) stopped counting once the snake moved.
        for (int i = 0; i < 5; i++) world.update(0.21f);
        assertFalse(world.isGameOver());
        world.update(0.21f);
        assertTrue(world.isGameOver());
        assertEquals(1, over[0]);
        // Game over leaves the snake in place, still six cells long.
        assertEquals(World.SNAKE_HEAD, world.getSnakeDirectionAt(0, 0));
        assertEquals(6, snakeCells().size());
        // A further update must not fire onGameOver a second time.
        world.update(0.21f);
        assertEquals(1, over[0]);
    }
}
