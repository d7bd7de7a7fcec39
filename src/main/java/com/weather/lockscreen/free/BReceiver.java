/*
 * Acts only on screen off among the broadcasts it receives, launching LockerActivity each time;
 * every other action falls through with no effect.
 */
package com.weather.lockscreen.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by MyService for screen on, screen off and user present. Screen off brings up the
 * lock screen, so it is already there when the screen comes back on.
 */
public class BReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            Intent lockIntent = new Intent(context, LockerActivity.class);
            // A receiver's context is not an activity, so Android requires NEW_TASK here or
            // startActivity throws.
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lockIntent);
        }
    }
}
