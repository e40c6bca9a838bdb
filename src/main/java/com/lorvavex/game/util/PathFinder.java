package com.lorvavex.game.util;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * Find shortest path in board. You need to override
 * {@link #accessible(int, int)} and tell whether a given tile is accessible or
 * not. {@link #hasWalls} decides if the board is open to all four directions.
 *
 * Call {@link #findPath(int, int, int, int, boolean)} to find a path to your
 * target.
 *
 */
public abstract class PathFinder {
    public static final int NONE = -1;
    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;

    private final int rows;
    private final int columns;
    private boolean hasWalls;
    /**
     * One entry per cell at index y * columns + x. After findPath, each reached cell holds the
     * direction that steps back toward the cell it was reached from, NONE if unreached, and 0 for
     * the start.
     */
    private final int[] path;


    public PathFinder(int rows, int columns, boolean hasWalls) {
        this.rows = rows;
        this.columns = columns;
        this.hasWalls = hasWalls;
        path = new int[rows * columns];
    }


    /**
     * Called at most once per cell per search; the start cell is never checked.
     */
    protected abstract boolean accessible(int x, int y);


    /**
     * Find shortest path using known neighbours through a flood fill. Depends on
     * correct return value of {@link #accessible}!
     *
     * @return the first direction to move or {@link #NONE}.
     */
    @SuppressWarnings("PointlessArithmeticExpression")
    public int findPath(
            int startX, int startY,
            int targetX, int targetY,
            boolean fallbackMode
    ) {
        // Breadth-first flood from the start, so the first mark on a cell lies on a shortest path.
        Arrays.fill(path, NONE);
        // 0 is neither a direction nor NONE, so the start is never re-marked and the backtrack
        // stops on it.
        path[startY * columns + startX] = 0;
        LinkedList<Position> queue = new LinkedList<>();
        queue.add(new Position(startX, startY));
        while (!queue.isEmpty()) {
            Position position = queue.removeFirst();
            int x = position.x;
            int y = position.y;
            Position next;
            // The left neighbour gets RIGHT because from there the start lies to the right; UP
            // means decreasing y.
            if ((next = markMap(path, x - 1, y, RIGHT)) != null) queue.addLast(next);
            if ((next = markMap(path, x + 1, y, LEFT)) != null) queue.addLast(next);
            if ((next = markMap(path, x, y - 1, DOWN)) != null) queue.addLast(next);
            if ((next = markMap(path, x, y + 1, UP)) != null) queue.addLast(next);
        }
        // The target was not reached, either because it is walled off or because it is itself
        // inaccessible.
        if (path[targetY * columns + targetX] == NONE) {
            if (fallbackMode) {
                // Returns the move toward the first reached neighbour of the start, checked up,
                // down, left, right: a neighbour above holds DOWN, giving UP. Returns NONE if the
                // start is boxed in.
                Position position;
                if ((position = getPosition(startX, startY - 1)) != null) {
                    int direction = path[position.y * columns + position.x];
                    if (direction != NONE) return getOpposite(direction);
                }
                if ((position = getPosition(startX, startY + 1)) != null) {
                    int direction = path[position.y * columns + position.x];
                    if (direction != NONE) return getOpposite(direction);
                }
                if ((position = getPosition(startX - 1, startY)) != null) {
                    int direction = path[position.y * columns + position.x];
                    if (direction != NONE) return getOpposite(direction);
                }
                if ((position = getPosition(startX + 1, startY)) != null) {
                    int direction = path[position.y * columns + position.x];
                    if (direction != NONE) return getOpposite(direction);
                }
            }
            return NONE;
        } else {
            // Walks back from the target. direction ends as the step from the start's neighbour
            // into the start, and its opposite is the first move.
            Position last = new Position(targetX, targetY);
            int direction = NONE;
            // With the target equal to the start, the loop is skipped and NONE is returned.
            while (last.x != startX || last.y != startY) {
                direction = path[last.y * columns + last.x];
                switch (direction) {
                    case RIGHT: last = getPosition(last.x + 1, last.y); break;
                    case LEFT: last = getPosition(last.x - 1, last.y); break;
                    case UP: last = getPosition(last.x, last.y - 1); break;
                    case DOWN: last = getPosition(last.x, last.y + 1); break;
                }
            }
            return getOpposite(direction);
        }
    }


    /**
     * @return null when crossing the board's edge is not possible, otherwise
     *         the position wrapped around the board's edges
     */
    private Position getPosition(int x, int y) {
        // Only single steps past an edge arrive here, so moving to the far edge wraps, e.g. x = -1
        // becomes columns - 1.
        if (x < 0) {
            if (hasWalls) return null;
            x = columns - 1;
        }
        if (y < 0) {
            if (hasWalls) return null;
            y = rows - 1;
        }
        if (x > columns - 1) {
            if (hasWalls) return null;
            x = 0;
        }
        if (y > rows - 1) {
            if (hasWalls) return null;
            y = 0;
        }
        return new Position(x, y);
    }


    private Position markMap(int[] path, int x, int y, int direction) {
        Position position = getPosition(x, y);
        if (position != null) {
            int index = position.y * columns + position.x;
            // Each cell is marked once, which bounds the search to rows * columns cells.
            if (path[index] == NONE && accessible(position.x, position.y)) {
                path[index] = direction;
                return position;
            }
        }
        return null;
    }


    /**
     * @return opposite direction in the 1..4 range
     */
    private int getOpposite(int direction) {
        switch (direction) {
            case RIGHT: return LEFT;
            case LEFT: return RIGHT;
            case UP: return DOWN;
            case DOWN: return UP;
            default: return NONE;
        }
    }


    public boolean isHasWalls() {
        return hasWalls;
    }


    /**
     * Change pathfinding behaviour after constructing the PathFinder.
     */
    public void setHasWalls(boolean hasWalls) {
        // Takes effect on the next findPath call.
        this.hasWalls = hasWalls;
    }


    static class Position {
        public final int x;
        public final int y;

        public Position(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
}
