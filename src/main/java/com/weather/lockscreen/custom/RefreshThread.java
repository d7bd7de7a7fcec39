package com.weather.lockscreen.custom;

import com.weather.lockscreen.free.LockerActivity;

public class RefreshThread extends Thread {

    LockerActivity activity;
    /**
     * Each thread has its own flag, so setRunning stops only that loop. It is volatile so the
     * worker sees a change made on the UI thread.
     */
    volatile boolean running = false;

    public RefreshThread(LockerActivity ac) {

        this.activity = ac;

    }

    public void setRunning(boolean flag) {

        running = flag;
    }

    @Override
    public void run() {

        while (running) {

            activity.postTimeUpdate();

            try {

                // At 500 ms per pass, the time is posted about twice a second.
                Thread.sleep(500);

            } catch (InterruptedException e) {

                e.printStackTrace();
            }
        }

    }

}
