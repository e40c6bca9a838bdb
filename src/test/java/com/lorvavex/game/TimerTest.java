/*
 * Checks the engine's timers, which advance only when TimerManager.update is given a frame time,
 * along with AsyncTask. advance feeds 0.01 s frames, so all timing here is exact frame arithmetic
 * and not wall-clock time.
 */
package com.lorvavex.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    /** Runs the engine's timers in frames of 0.01 s for the given seconds. */
    public static void advance(float seconds) {
        // The frame count is rounded: 0.95f * 100 is just under 95 and rounds to 95 frames.
        for (int i = 0; i < Math.round(seconds * 100); i++) {
            TimerManager.update(0.01f);
        }
    }

    @Test
    public void oneShotTimersFireOnceAfterTheirDelayAndRestartFromZero() {
        int[] runs = new int[2];
        Timer a = Timer.schedule(() -> runs[0]++, 1);
        Timer.schedule(() -> runs[1]++, 1);
        advance(0.95f);
        assertArrayEquals(new int[]{0, 0}, runs);
        // both are due in the same frame
        TimerManager.update(0.1f);
        assertArrayEquals(new int[]{1, 1}, runs);
        advance(2);
        assertArrayEquals(new int[]{1, 1}, runs);
        // A one-shot timer stops after it fires and does not repeat.
        assertFalse(a.isRunning());

        a.restart();
        advance(0.5f);
        // The second restart starts the count from zero again, so 0.95 s later the timer has not
        // fired, and 0.1 s more fires it.
        a.restart();
        advance(0.95f);
        assertEquals(1, runs[0]);
        advance(0.1f);
        assertEquals(2, runs[0]);
    }

    @Test
    public void fixedRateTimerRepeatsUntilStoppedOrDisabled() {
        int[] runs = {0};
        Timer timer = Timer.scheduleAtFixedRate(() -> runs[0]++, 0.5f);
        advance(1.6f);
        // A rate of 0.5 s over 1.6 s fires at 0.5, 1.0 and 1.5 s, which is 3 runs.
        assertEquals(3, runs[0]);
        timer.stop();
        advance(1);
        assertEquals(3, runs[0]);
        timer.start();
        advance(0.55f);
        assertEquals(4, runs[0]);
        timer.setRunning(false);
        advance(1);
        // After setRunning(false) the 1 s passes with no run, and once running again 0.55 s gives
        // exactly one run.
        timer.setRunning(true);
        advance(0.55f);
        assertEquals(5, runs[0]);

        timer.setEnabled(false);
        // A disabled timer ignores start and stays not running.
        timer.start();
        advance(1);
        assertEquals(5, runs[0]);
        assertFalse(timer.isRunning());
    }

    @Test
    public void asyncTaskRunsOnItsOwnThreadAndCompletesOnTheGameThread() {
        Thread[] threads = new Thread[2];
        new AsyncTask() {
            @Override
            protected void onRun() {
                threads[0] = Thread.currentThread();
            }

            @Override
            protected void onComplete() {
                threads[1] = Thread.currentThread();
            }
        }.start();
        long end = System.currentTimeMillis() + 5000;
        // Timers are run until onComplete records its thread, with a 5 s wall-clock limit.
        while (threads[1] == null && System.currentTimeMillis() < end) {
            TimerManager.update(0.01f);
        }
        assertNotSame(Thread.currentThread(), threads[0]);
        // onComplete ran on the thread calling TimerManager.update, while onRun ran on a different
        // thread.
        assertSame(Thread.currentThread(), threads[1]);
    }
}
