/*
 * Runs onRun on a new thread, then schedules onComplete through GameThread. If onRun throws,
 * onComplete is never scheduled.
 */
package com.lorvavex.game;

@SuppressWarnings("unused")
public abstract class AsyncTask
{
    protected static void runInGame(Runnable runnable)
    {
        GameThread.run(runnable);
    }

    public void start()
    {
        new Thread()
        {
            @Override
            public void run()
            {
                onRun();
                GameThread.run(()-> onComplete());
            }
        }.start();
    }

    protected void onComplete()
    {

    }

    protected void onRun()
    {

    }
}
