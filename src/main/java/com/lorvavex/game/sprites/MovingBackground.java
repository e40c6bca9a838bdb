/*
 * Scrolls a pixmap endlessly across the scene using two copies of it, page1 and page2, placed end
 * to end along the scroll axis. The constructor resolves the orientation and sizes each page to
 * span the scene across the axis and at least the whole scene along it. It then places page1 one
 * page before page2. Each update moves page1 by speed times elapsedTime and wraps it back by one
 * page length once it leaves its range. It then puts page2 right after page1, so the two together
 * keep covering the scene.
 */
package com.lorvavex.game.sprites;

import com.lorvavex.game.Game;
import com.lorvavex.game.Pixmap;

public class MovingBackground extends Sprite
{
    public final static int ORIENTATION_AUTO = 0;
    public final static int ORIENTATION_DOWNWARD = 1;
    public final static int ORIENTATION_UPWARD = 2;
    public final static int ORIENTATION_LEFTWARD = 3;
    public final static int ORIENTATION_RIGHTWARD = 4;
    /**
     * Resolved in the constructor, so it never holds ORIENTATION_AUTO.
     */
    private final int orientation;
    private float speed;
    private final Image page1, page2;
    /**
     * Position of page1 on the scroll axis; update keeps it between minus one page length and 0.
     */
    private float startX, startY;

    public MovingBackground(Game game, Pixmap pixmap, float speed, int orientation)
    {
        super(game, 0, 0, game.getSceneWidth(), game.getSceneHeight());

        // A pixmap wider than tall scrolls leftward; any other, including a square one, scrolls
        // downward.
        if (orientation == ORIENTATION_AUTO)
        {
            if (pixmap.getWidth() > pixmap.getHeight())
            {
                orientation = ORIENTATION_LEFTWARD;
            } else
            {
                orientation = ORIENTATION_DOWNWARD;
            }
        }

        if (orientation == ORIENTATION_DOWNWARD || orientation == ORIENTATION_UPWARD)
        {
            // Scales the pixmap to the scene width, keeping its aspect ratio, but never shorter
            // than this sprite. For a 480 by 800 scene, a 240 by 300 pixmap gives max(600, 800) =
            // 800, and a 240 by 600 one gives 1200.
            float pageHeight = Math.max((game.getSceneWidth() / (float) pixmap.getWidth()) * pixmap.getHeight(), getHeight());
            startY = -pageHeight;

            page1 = new Image(game, 0, startY, getWidth(), pageHeight, pixmap);
            page2 = new Image(game, 0, 0, getWidth(), pageHeight, pixmap);
        }
        else
        {
            float pageWidth = Math.max((game.getSceneHeight() / (float) pixmap.getHeight()) * pixmap.getWidth(), getWidth());
            startX = -pageWidth;

            page1 = new Image(game, startX, 0, pageWidth, getHeight(), pixmap);
            page2 = new Image(game, 0, 0, pageWidth, getHeight(), pixmap);
        }

        this.orientation = orientation;
        this.speed = speed;

        addSprite(page1);
        addSprite(page2);
    }

    public MovingBackground(Game game, Pixmap pixmap, float speed)
    {
        this(game, pixmap, speed, ORIENTATION_AUTO);
    }

    public float getSpeed()
    {
        return speed;
    }

    /**
     * Recomputes the page size from the new pixmap and resets both pages to the constructor's
     * layout. The orientation stays as first resolved, even when the new pixmap's shape differs.
     */
    public void setPixmap(Pixmap pixmap)
    {
        if (orientation == ORIENTATION_DOWNWARD || orientation == ORIENTATION_UPWARD)
        {
            float pageHeight = Math.max((game.getSceneWidth() / (float) pixmap.getWidth()) * pixmap.getHeight(), getHeight());
            startY = -pageHeight;

            page1.setY(startY);
            page1.setHeight(pageHeight);
            page1.setPixmap(pixmap);

            page2.setY(0);
            page2.setHeight(pageHeight);
            page2.setPixmap(pixmap);
        }
        else
        {
            float pageWidth = Math.max((game.getSceneHeight() / (float) pixmap.getHeight()) * pixmap.getWidth(), getWidth());
            startX = -pageWidth;

            page1.setX(startX);
            page1.setWidth(pageWidth);
            page1.setPixmap(pixmap);

            page2.setX(0);
            page2.setWidth(pageWidth);
            page2.setPixmap(pixmap);
        }
    }

    public void setSpeed(float speed)
    {
        this.speed = speed;
    }

    public void update(float elapsedTime)
    {
        super.update(elapsedTime);

        float delta = speed * elapsedTime;

        if (orientation == ORIENTATION_DOWNWARD || orientation == ORIENTATION_UPWARD)
        {
            if (orientation == ORIENTATION_DOWNWARD)
            {
                startY += delta;

                // Once page1 passes the top edge, it moves back by a full page, keeping the
                // overshoot, and page2 again covers the scene.
                if (startY > 0)
                {
                    startY -= page1.getHeight();
                }
            }
            else
            {
                // Upward scrolling wraps at the other end: with pages 800 high, startY -790 and
                // delta 20 give -810, which becomes -10.
                startY -= delta;

                if (startY < -page1.getHeight())
                {
                    startY += page1.getHeight();
                }
            }

            page1.setY(startY);
            page2.setY(startY + page1.getHeight());
        }
        else
        {
            if (orientation == ORIENTATION_RIGHTWARD)
            {
                startX += delta;

                // Once page1 passes the left edge, it moves back by a full page, keeping the
                // overshoot.
                if (startX > 0)
                {
                    startX -= page1.getWidth();
                }
            }
            else
            {
                startX -= delta;

                if (startX < -page1.getWidth())
                {
                    startX += page1.getWidth();
                }
            }

            page1.setX(startX);
            page2.setX(startX + page1.getWidth());
        }
    }
}
