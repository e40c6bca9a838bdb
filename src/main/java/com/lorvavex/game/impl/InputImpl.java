/*
 * Collects key, accelerometer and touch input for the game loop. Touch handling goes to a
 * MultiTouchHandler, which maps view coordinates to scene coordinates. Keys arrive through the
 * view's key listener, which updates a pressed-state table and queues an event in a buffer.
 * getKeyEvents drains that buffer, and both sides synchronize on this object. Accelerometer
 * readings are copied into a three-element array each time the sensor reports.
 */
package com.lorvavex.game.impl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import com.lorvavex.game.Game;
import com.lorvavex.game.Input;

import java.util.ArrayList;
import java.util.List;

/**
 * Game input: touches of the render view (through the touch handler), its keys and the
 * accelerometer.
 */
public class InputImpl implements Input, View.OnKeyListener, SensorEventListener {

    private final MultiTouchHandler touchHandler;
    /**
     * Indexed directly by Android key code, so there is one slot for every code from 0 to the
     * highest code the platform defines.
     */
    private final boolean[] pressedKeys = new boolean[android.view.KeyEvent.getMaxKeyCode() + 1];
    private final List<KeyEvent> keyEventsBuffer = new ArrayList<>();
    /**
     * Reused list handed out by getKeyEvents; each call replaces its contents, so callers must
     * finish with it before the next call.
     */
    private final List<KeyEvent> keyEvents = new ArrayList<>();
    /**
     * Holds x, y and z, and stays at zero on a device without an accelerometer, because no
     * listener is registered then.
     */
    private final float[] accel = new float[3];

    public InputImpl(Game game, View view, int offsetX, int offsetY, float scaleX, float scaleY) {

        touchHandler = new MultiTouchHandler(view, offsetX, offsetY, scaleX, scaleY);

        // keys reach the listener while the view has the focus
        view.setOnKeyListener(this);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        SensorManager manager = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        if (accelerometer != null) {
            manager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * method to notify screen size changed, the new mapping applies from the next touch
     */
    public void onScreenSizeChanged(int offsetX, int offsetY, float scaleX, float scaleY) {

        touchHandler.onScreenSizeChanged(offsetX, offsetY, scaleX, scaleY);
    }

    @Override
    public synchronized boolean onKey(View view, int keyCode, android.view.KeyEvent event) {

        KeyEvent keyEvent = new KeyEvent();
        keyEvent.keyCode = keyCode;
        // getUnicodeChar yields 0 for keys that produce no character, so keyChar is then the null
        // character.
        keyEvent.keyChar = (char) event.getUnicodeChar();
        // Every action other than ACTION_DOWN is recorded as KEY_UP.
        keyEvent.type = event.getAction() == android.view.KeyEvent.ACTION_DOWN ? KeyEvent.KEY_DOWN : KeyEvent.KEY_UP;

        // Codes outside the table are still queued as events but leave no pressed state.
        if (keyCode >= 0 && keyCode < pressedKeys.length) {
            pressedKeys[keyCode] = keyEvent.type == KeyEvent.KEY_DOWN;
        }

        keyEventsBuffer.add(keyEvent);

        // keys are not consumed, so system back still reaches Game.onBackPressed
        return false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Copies x, y and z in place; the three getters read this array.
        System.arraycopy(event.values, 0, accel, 0, 3);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }

    @Override
    public boolean isTouchDown(int pointer) {

        return touchHandler.isTouchDown(pointer);
    }

    @Override
    public int getTouchX(int pointer) {

        return touchHandler.getTouchX(pointer);
    }

    @Override
    public int getTouchY(int pointer) {

        return touchHandler.getTouchY(pointer);
    }

    @Override
    public float getAccelX() {

        return accel[0];
    }

    @Override
    public float getAccelY() {

        return accel[1];
    }

    @Override
    public float getAccelZ() {

        return accel[2];
    }

    @Override
    public synchronized boolean isKeyPressed(int keyCode) {

        return keyCode >= 0 && keyCode < pressedKeys.length && pressedKeys[keyCode];
    }

    /**
     * method to take the key events that came since the last call
     */
    @Override
    public synchronized List<KeyEvent> getKeyEvents() {

        // Moves the buffer into the returned list under the lock, so a key arriving after this
        // point waits for the next call.
        keyEvents.clear();
        keyEvents.addAll(keyEventsBuffer);
        keyEventsBuffer.clear();

        return keyEvents;
    }

    @Override
    public List<TouchEvent> getTouchEvents() {

        return touchHandler.getTouchEvents();
    }
}
