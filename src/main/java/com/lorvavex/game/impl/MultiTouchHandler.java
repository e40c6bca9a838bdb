/*
 * Turns the render view's motion events into per-pointer touch state plus a queue of touch events
 * for the game loop. onTouch classifies the masked action and converts coordinates with the
 * current scale and offset. It then updates the pressed flag and last position of each affected
 * pointer and appends events to a buffer. getTouchEvents moves that buffer into a reused list. All
 * shared state, including the mapping set by onScreenSizeChanged, is guarded by this object's
 * monitor.
 */
package com.lorvavex.game.impl;

import android.view.MotionEvent;
import android.view.View;

import com.lorvavex.game.Input;
import com.lorvavex.game.TouchHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Touch listener of the render view. Every pointer's down, up and move becomes a touch event in
 * scene coordinates; the UI thread adds the events and the render thread takes them.
 */
public class MultiTouchHandler implements TouchHandler {

    /**
     * Pointer ids at or above this limit are neither tracked nor reported, and queries for them
     * answer false or 0.
     */
    private static final int MAX_TOUCHPOINTS = 10;

    private final boolean[] isTouched = new boolean[MAX_TOUCHPOINTS];
    private final int[] touchX = new int[MAX_TOUCHPOINTS];
    private final int[] touchY = new int[MAX_TOUCHPOINTS];
    private final List<Input.TouchEvent> touchEventsBuffer = new ArrayList<>();
    private final List<Input.TouchEvent> touchEvents = new ArrayList<>();
    private int offsetX;
    private int offsetY;
    private float scaleX;
    private float scaleY;

    public MultiTouchHandler(View view, int offsetX, int offsetY, float scaleX, float scaleY) {

        // The mapping is set before the listener is registered, so even the first touch has a
        // scale and offset.
        onScreenSizeChanged(offsetX, offsetY, scaleX, scaleY);

        view.setOnTouchListener(this);
    }

    /**
     * method to set the screen to scene mapping, used from the next touch on
     */
    public synchronized void onScreenSizeChanged(int offsetX, int offsetY, float scaleX, float scaleY) {

        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        int action = event.getActionMasked();
        int type;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                type = Input.TouchEvent.TOUCH_DOWN;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                type = Input.TouchEvent.TOUCH_UP;
                break;
            case MotionEvent.ACTION_MOVE:
                type = Input.TouchEvent.TOUCH_DRAGGED;
                break;
            default:
                // Any other masked action produces no event but is still reported as handled.
                return true;
        }

        synchronized (this) {

            // down and up concern the action's pointer, move and cancel every pointer
            for (int i = 0; i < event.getPointerCount(); i++) {

                int pointer = event.getPointerId(i);

                // With two pointers down where the second is new, getActionIndex is 1, so only
                // that pointer gets TOUCH_DOWN; a move queues one TOUCH_DRAGGED for each pointer.
                if ((type == Input.TouchEvent.TOUCH_DRAGGED || action == MotionEvent.ACTION_CANCEL
                        || i == event.getActionIndex()) && pointer < MAX_TOUCHPOINTS) {

                    Input.TouchEvent touchEvent = new Input.TouchEvent();
                    touchEvent.type = type;
                    touchEvent.pointer = pointer;
                    // screen to scene: scale, then add the offset
                    touchEvent.x = touchX[pointer] = (int) (event.getX(i) * scaleX) + offsetX;
                    // Example: with scale 0.5 and offset 10, a touch at view x 200 becomes scene x
                    // 110, because the cast truncates before the offset is added.
                    touchEvent.y = touchY[pointer] = (int) (event.getY(i) * scaleY) + offsetY;
                    // ACTION_CANCEL maps to TOUCH_UP, so a cancelled gesture clears the pressed
                    // flag of every pointer it carries.
                    isTouched[pointer] = type != Input.TouchEvent.TOUCH_UP;
                    touchEventsBuffer.add(touchEvent);
                }
            }
        }

        // Returning true keeps the view receiving the rest of a gesture that began with
        // ACTION_DOWN.
        return true;
    }

    @Override
    public synchronized boolean isTouchDown(int pointer) {

        return pointer >= 0 && pointer < MAX_TOUCHPOINTS && isTouched[pointer];
    }

    @Override
    public synchronized int getTouchX(int pointer) {

        return pointer >= 0 && pointer < MAX_TOUCHPOINTS ? touchX[pointer] : 0;
    }

    @Override
    public synchronized int getTouchY(int pointer) {

        return pointer >= 0 && pointer < MAX_TOUCHPOINTS ? touchY[pointer] : 0;
    }

    /**
     * method to take the events that came since the last call
     */
    @Override
    public synchronized List<Input.TouchEvent> getTouchEvents() {

        // the returned list belongs to the caller's thread until the next call
        touchEvents.clear();
        touchEvents.addAll(touchEventsBuffer);
        touchEventsBuffer.clear();

        return touchEvents;
    }
}
