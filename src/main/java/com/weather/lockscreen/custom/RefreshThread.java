package com.weather.lockscreen.custom;

import com.weather.lockscreen.free.LockerActivity;

public class RefreshThread extends Thread {

    LockerActivity activity;
    /**
     * The flag is static, so setRunning on any instance starts or stops the loop of every
     * RefreshThread.
     */
    static boolean running = false;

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
