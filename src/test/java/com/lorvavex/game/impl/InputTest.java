/*
 * Feeds MotionEvents to the game's render view and KeyEvents to the activity, then reads them back
 * through Input. getTouchEvents and getKeyEvents hand each event over once, so a second call
 * returns an empty list. Pointer and key state stay queryable by pointer id and key code. The
 * accelerometer reads 0 until a sensor exists at creation time, then its last values.
 */
package com.lorvavex.game.impl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorvavex.game.GameHost;
import com.lorvavex.game.Input;
import com.lorvavex.game.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** E6: touches, keys and the accelerometer of a game whose screen is its 320 x 480 scene. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
public class InputTest {

    /** Dispatches a touch action of the pointers given as (id, x, y) triples. */
    private static void touch(View view, int action, int... p) {
        // Each pointer takes three ints, so seven ints would give 2 pointers, and the extra int
        // would be ignored.
        int n = p.length / 3;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = p[3 * i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = p[3 * i + 1];
            coords[i].y = p[3 * i + 2];
        }
        // Down and event times are 0, x and y precision are 1, and meta state, buttons, device,
        // edge flags, source and flags are all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void touchesOfSeveralPointersAreHandedOverOnce() {
        // created only: no render thread takes the events
        TestGame game = Robolectric.buildActivity(TestGame.class).create().get();
        // The render view is the first child of the activity's content frame.
        View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        Input input = game.getInput();
        touch(view, MotionEvent.ACTION_DOWN, 0, 10, 20);
        // The pointer index 1 is shifted into the action, so only pointer id 3 is reported as
        // going down.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 10, 20, 3, 30, 40);
        touch(view, MotionEvent.ACTION_MOVE, 0, 11, 21, 3, 31, 41);
        // With no index bits, the pointer at index 0, id 0, goes up. A move reports every pointer,
        // but an up reports only its own.
        touch(view, MotionEvent.ACTION_POINTER_UP, 0, 11, 21, 3, 31, 41);
        StringBuilder events = new StringBuilder();
        for (Input.TouchEvent e : input.getTouchEvents()) {
            events.append(e.type).append(':').append(e.pointer).append(':').append(e.x).append(',').append(e.y).append(' ');
        }
        // The type codes seen here are 0 for down, 2 for move and 1 for up.
        assertEquals("0:0:10,20 0:3:30,40 2:0:11,21 2:3:31,41 1:0:11,21 ", events.toString());
        assertTrue(input.getTouchEvents().isEmpty());
        // Pointer 0 has lifted, while pointer 3 stays down at its last move position, (31, 41).
        assertFalse(input.isTouchDown(0));
        assertTrue(input.isTouchDown(3));
        assertEquals(31, input.getTouchX(3));
        assertEquals(41, input.getTouchY(3));
    }

    @Test
    public void keysBecomeEventsAndSystemBackStillReachesTheGame() {
        // Unlike the created-only activity above, the host runs the game, which the back key
        // needs.
        GameHost<TestGame> host = new GameHost<>(TestGame.class);
        Input input = host.game.getInput();
        host.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertTrue(input.isKeyPressed(KeyEvent.KEYCODE_A));
        host.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        assertFalse(input.isKeyPressed(KeyEvent.KEYCODE_A));
        StringBuilder events = new StringBuilder();
        for (Input.KeyEvent e : input.getKeyEvents()) {
            // Type, then key char, then whether the code is A. The down and the up both carry 'a'.
            events.append(e.type).append(e.keyChar).append(e.keyCode == KeyEvent.KEYCODE_A).append(' ');
        }
        assertEquals("0atrue 1atrue ", events.toString());
        assertTrue(input.getKeyEvents().isEmpty());

        // the blank screen's onBack ends the game
        assertTrue(host.until(() -> host.game.getCurrentScreen() != null, 3));
        host.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(host.game.isFinishing());
        // The back key still queues its down and up as ordinary key events.
        assertEquals(2, input.getKeyEvents().size());
        // This test has no teardown, so it pauses the host's activity itself.
        host.controller.pause();
    }

    @Test
    public void accelerometerGivesItsLastValuesOr0WithoutOne() {
        Input input = Robolectric.buildActivity(TestGame.class).create().get().getInput();
        // No accelerometer is registered yet, so all three axes read 0.
        assertArrayEquals(new float[3], new float[]{input.getAccelX(), input.getAccelY(), input.getAccelZ()}, 0);

        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor must exist before a new game is created for that game to receive events, so a
        // second game is built after adding it.
        shadowOf(manager).addSensor(sensor);
        input = Robolectric.buildActivity(TestGame.class).create().get().getInput();
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{1, 2, 3}).build());
        assertArrayEquals(new float[]{1, 2, 3}, new float[]{input.getAccelX(), input.getAccelY(), input.getAccelZ()}, 0);
    }
}
