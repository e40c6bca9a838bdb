/*
 * Moves and draws a snake on a World grid. Each body cell stores the direction from it to the next
 * cell toward the head, and the head cell holds World.SNAKE_HEAD. move steps the head and writes
 * the old head's exit direction into its cell, then follows the tail's stored direction to drop
 * the tail unless the snake is growing. render walks the same chain from tail to head, so the grid
 * marks and the head and tail fields must stay in step.
 */
package com.lorvavex.snake.logic;

import android.graphics.Color;
import android.graphics.Rect;

import com.lorvavex.game.Graphics;
import com.lorvavex.snake.Assets;

public class Snake {
    public static final int fromColor = Color.rgb(163, 211, 255);
    public static final int toColor = Color.rgb(11, 73, 172);

    /**
     * Direction codes written into World cells with placeSnake and read back with
     * getSnakeDirectionAt.
     */
    private static final int UP = 11;
    private static final int DOWN = 12;
    private static final int LEFT = 13;
    private static final int RIGHT = 14;

    private World world;
    private int tailX, tailY;
    private int headX, headY;
    private int length;
    private int direction;
    private int rows, columns;
    /**
     * Set to 1 when a cherry is eaten and spent in the same move call, so the tail stays put for
     * that step.
     */
    private int growth;
    /**
     * Blocked ticks still allowed before move returns false. It is reset to 5 after every
     * successful step.
     */
    private int life;
    private boolean useBorder;

    /**
     * Lays six cells vertically in the middle of the grid, with the head on top, heading up. For
     * example, on a 20x30 grid the head is at (10, 15) and the tail at (10, 20).
     */
    public Snake(World world) {
        this.world = world;

        int rows = world.getRows();
        int columns = world.getColumns();
        length = 6;
        headX = tailX = columns / 2;
        headY = rows / 2;
        tailY = headY + length - 1;
        this.rows = rows;
        this.columns = columns;
        direction = UP;
        // 10 marks the head cell
        for (int i = 0; i < length; i++) {
            world.placeSnake(headX, headY + i, i == 0 ? World.SNAKE_HEAD : UP);
        }

        growth = 0;

        life = 5;

        useBorder = true;
    }

    /**
     * Tries one step in the current direction. It returns true when the snake moved or was blocked
     * while lives remained, and false only when it was blocked with life at 0.
     */
    public boolean move() {
        int x = headX, y = headY;

        final int velocity = 1;
        boolean collision = false;
        switch (direction) {
            case UP:
                y -= velocity;
                // An off-grid target counts as a collision when useBorder is true and wraps
                // otherwise; for example, y = -1 becomes rows - 1.
                if (y < 0) {
                    if (useBorder)  {
                        collision = true;
                    } else {
                        y = rows - 1;
                    }
                }
                break;
            case DOWN:
                y += velocity;
                if (y >= rows) {
                    if (useBorder) {
                        collision = true;
                    } else {
                        y = 0;
                    }
                }
                break;
            case LEFT:
                x -= velocity;
                if (x < 0) {
                    if (useBorder)  {
                        collision = true;
                    } else {
                        x = columns - 1;
                    }
                }
                break;
            case RIGHT:
                x += velocity;
                if (x >= columns) {
                    if (useBorder) {
                        collision = true;
                    } else {
                        x = 0;
                    }
                }
                break;
        }

        boolean cherry = false;
        // The cherry test runs before isCollide, so a cherry cell is eaten even if isCollide would
        // also report it.
        if (!collision) {
            if (world.isCherry(x, y)) {
                cherry = true;
                world.eatCherry(x, y);
                growth = 1;
            } else if (world.isCollide(x, y)) {
                collision = true;
            }
        }

        // A blocked step leaves the snake in place and costs one life. Starting from 5, five
        // blocked ticks in a row return true, and the sixth returns false.
        if (collision) {
            if (life > 0) {
                world.startCollision();
                life--;
                return true;
            } else {
                return false;
            }
        }

        // Any successful step ends the collision state and refills life, so only consecutive
        // blocks count.
        world.endCollision();
        life = 5;

        // The new cell becomes the head, and the old head cell gets the direction just taken,
        // which links it to the new head for the tail walk and for render.
        world.placeSnake(x, y, World.SNAKE_HEAD);
        world.placeSnake(headX, headY, direction);

        headX = x;
        headY = y;

        // When growing, the tail cell is kept and length rises by one, which keeps length equal to
        // the cell count.
        if (growth > 0) {
            growth--;
            length++;
        } else {
            // The tail's direction must be read before removeSnake clears the cell, because it
            // names the neighbour that becomes the new tail.
            int d = world.getSnakeDirectionAt(tailX, tailY);
            world.removeSnake(tailX, tailY);

            switch (d) {
                case UP:
                    tailY -= velocity;
                    if (tailY < 0) {
                        tailY = rows - 1;
                    }
                    break;
                case DOWN:
                    tailY += velocity;
                    if (tailY >= rows) {
                        tailY = 0;
                    }
                    break;
                case LEFT:
                    tailX -= velocity;
                    if (tailX < 0) {
                        tailX = columns - 1;
                    }
                    break;
                case RIGHT:
                    tailX += velocity;
                    if (tailX >= columns) {
                        tailX = 0;
                    }
                    break;
            }
        }

        if (cherry) {
            world.growCherry();
        }

        return true;
    }

    /**
     * Draws the body as batched rects by walking from the tail until it reaches the head, then
     * draws the head sprite. Each cell is shaped by its own exit direction d and by dir, the
     * direction the body entered it; dir is -1 only at the tail.
     */
    public void render(Graphics graphics) {
        int startX = (int) world.getSceneX(), startY = (int) world.getSceneY();
        int w = (int) (world.getWidth() / world.getColumns()), h = (int) (world.getHeight() / world.getRows());

        int x = tailX, y = tailY;

        // With 20-pixel cells this is 5, so a straight vertical segment is a 10-pixel rect centred
        // in its cell.
        int cornerSize = w / 4;

        graphics.beginDrawRects();

        int count = 0;
        int dir = -1;
        while (!(x == headX && y == headY)) {
            count++;

            // count runs from 1 to length - 1 over the body cells. With length 6 and count 1, red
            // is 163 + (11 - 163) * 1 / 6 = 163 - 25 = 138, because the integer division
            // truncates.
            int color = Color.rgb(
                    Color.red(fromColor) + (Color.red(toColor) - Color.red(fromColor)) * count / length,
                    Color.green(fromColor) + (Color.green(toColor) - Color.green(fromColor)) * count / length,
                    Color.blue(fromColor) + (Color.blue(toColor) - Color.blue(fromColor)) * count / length
            );
            int newX = startX + x * w;
            int newY = startY + y * h;
            int d = world.getSnakeDirectionAt(x, y);

            int backgroundColor = (x & 1) == (y & 1) ? World.backgroundColorAlt : World.backgroundColor;
            switch (d) {
                case UP:
                    if (dir != -1) {
                        switch (dir) {
                            case UP:
                                graphics.drawRect(newX + cornerSize, newY, w - 2 * cornerSize, h, color);
                                break;
                            // The body entered moving LEFT and leaves UP, so the rect covers the
                            // right and top sides and a cornerSize square at the top-right is
                            // repainted in the checkerboard colour.
                            case LEFT:
                                graphics.drawRect(newX + cornerSize, newY, w - cornerSize, h - cornerSize, color);
                                graphics.drawRect(newX + w - cornerSize, newY, cornerSize, cornerSize, backgroundColor);
                                break;
                            case RIGHT:
                                graphics.drawRect(newX, newY, w - cornerSize, h - cornerSize, color);
                                graphics.drawRect(newX, newY, cornerSize, cornerSize, backgroundColor);
                                break;
                        }
                    } else {
                        // The tail cell is shortened by cornerSize at its end away from the head,
                        // which for an UP exit is the bottom.
                        graphics.drawRect(newX + cornerSize, newY, w - 2 * cornerSize, h - cornerSize, color);
                    }
                    y--;
                    break;
                case DOWN:
                    if (dir != -1) {
                        switch (dir) {
                            case DOWN:
                                graphics.drawRect(newX + cornerSize, newY, w - 2 * cornerSize, h, color);
                                break;
                            case LEFT:
                                graphics.drawRect(newX + cornerSize, newY + cornerSize, w - cornerSize, h - cornerSize, color);
                                graphics.drawRect(newX + w - cornerSize, newY + h - cornerSize, cornerSize, cornerSize, backgroundColor);
                                break;
                            case RIGHT:
                                graphics.drawRect(newX, newY + cornerSize, w - cornerSize, h - cornerSize, color);
                                graphics.drawRect(newX, newY + h - cornerSize, cornerSize, cornerSize, backgroundColor);
                                break;
                        }
                    } else {
                        graphics.drawRect(newX + cornerSize, newY + cornerSize, w - 2 * cornerSize, h - cornerSize, color);
                    }
                    y++;
                    break;
                case LEFT:
                    if (dir != -1) {
                        switch (dir) {
                            case LEFT:
                                graphics.drawRect(newX, newY + cornerSize, w, h - 2 * cornerSize, color);
                                break;
                            case UP:
                                graphics.drawRect(newX, newY + cornerSize, w - cornerSize, h - cornerSize, color);
                                graphics.drawRect(newX, newY + h - cornerSize, cornerSize, cornerSize, backgroundColor);
                                break;
                            case DOWN:
                                graphics.drawRect(newX, newY, w - cornerSize, h - cornerSize, color);
                                graphics.drawRect(newX, newY, cornerSize, cornerSize, backgroundColor);
                                break;
                        }
                    } else {
                        graphics.drawRect(newX, newY + cornerSize, w - cornerSize, h - 2 * cornerSize, color);
                    }
                    x--;
                    break;
                case RIGHT:
                    if (dir != -1) {
                        switch (dir) {
                            case RIGHT:
                                graphics.drawRect(newX, newY + cornerSize, w, h - 2 * cornerSize, color);
                                break;
                            case UP:
                                graphics.drawRect(newX + cornerSize, newY + cornerSize, w - cornerSize, h - cornerSize, color);
                                graphics.drawRect(newX + w - cornerSize, newY + h - cornerSize, cornerSize, cornerSize, backgroundColor);
                                break;
                            case DOWN:
                                graphics.drawRect(newX + cornerSize, newY, w - cornerSize, h - cornerSize, color);
                                graphics.drawRect(newX + w - cornerSize, newY, cornerSize, cornerSize, backgroundColor);
                                break;
                        }
                    } else {
                        graphics.drawRect(newX + cornerSize, newY + cornerSize, w - cornerSize, h - 2 * cornerSize, color);
                    }
                    x++;
                    break;
            }
            // This cell's exit direction becomes the entry direction of the next cell.
            dir = d;
        }

        // After the loop, x and y are the head cell and dir picks the sprite region: 0 for UP or
        // for dir -1, 1 for RIGHT, 2 for LEFT and 3 for DOWN.
        int index = 0;
        switch (dir) {
            case LEFT:
                index = 2;
                break;
            case RIGHT:
                index = 1;
                break;
            case DOWN:
                index = 3;
                break;
        }

        // The rect batch is closed before the head pixmap is drawn over it.
        graphics.endDrawRects();

        // The head sprite extends 4 pixels past its cell on each side.
        graphics.drawPixmap(Assets.snakeHead, Assets.snakeHead.getRegion(index), new Rect(
                startX + x * w - 4,
                startY + y * h - 4,
                startX + x * w + w + 4,
                startY + y * h + h + 4
        ));
    }

    /**
     * A turn is accepted only if it is not a reversal and the neighbouring cell is inside the grid
     * and not reported by isCollide; otherwise the current direction is kept.
     */
    public void moveLeft() {
        if (direction != RIGHT && headX - 1 >= 0 && !world.isCollide(headX - 1, headY)) {
            direction = LEFT;
        }
    }

    public void moveRight() {
        if (direction != LEFT && headX + 1 < columns && !world.isCollide(headX + 1, headY)) {
            direction = RIGHT;
        }
    }

    public void moveUp() {
        if (direction != DOWN && headY - 1 >= 0 && !world.isCollide(headX, headY - 1)) {
            direction = UP;
        }
    }

    public void moveDown() {
        if (direction != UP && headY + 1 < rows && !world.isCollide(headX, headY + 1)) {
            direction = DOWN;
        }
    }
}
