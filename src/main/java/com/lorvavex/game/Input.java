/*
 * Polls touch pointers, accelerometer axes and key state. It also returns buffered key and touch
 * events as plain objects whose type field holds the constants declared with them.
 */
package com.lorvavex.game;

import java.util.List;

public interface Input
{

	boolean isTouchDown(int pointer);

	int getTouchX(int pointer);

	int getTouchY(int pointer);

	float getAccelX();

	float getAccelY();

	float getAccelZ();

	boolean isKeyPressed(int keyCode);

    List<KeyEvent> getKeyEvents();

    List<TouchEvent> getTouchEvents();

    class KeyEvent extends InputEvent
    {
	    public static final int KEY_DOWN = 0;
	    public static final int KEY_UP = 1;

        public int type;
        public char keyChar;
        public int keyCode;
    }

    class TouchEvent extends InputEvent
    {
        /**
         * TOUCH_UP is 1 and TOUCH_DRAGGED is 2, so compare type against the named constants rather
         * than by their order.
         */
        public static final int TOUCH_DOWN = 0;
        public static final int TOUCH_DRAGGED = 2;
        public static final int TOUCH_UP = 1;

        public int type;
        public int x;
        public int y;
        /**
         * The same pointer index that isTouchDown, getTouchX and getTouchY take.
         */
        public int pointer;
    }

    abstract class InputEvent
    {

	}
}
