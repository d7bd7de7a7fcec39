/*
 * Keeps a custom lock screen active: as a foreground service it disables the system keyguard,
 * registers a BReceiver for screen on, screen off and user-present broadcasts, and watches the
 * phone call state. onCreate sets up the call listener and the receiver, onStartCommand disables
 * the keyguard and posts the ongoing notification, and onDestroy undoes both. Answering a call
 * stops the service. The listener stays registered through that stop, so when the line goes idle
 * it starts the service again, unless the enable preference is off.
 */
package com.weather.lockscreen.custom;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.weather.lockscreen.free.BReceiver;
import com.weather.lockscreen.free.LockerActivity;
import com.weather.lockscreen.free.R;

public class MyService extends Service {



    /**
     * Last state reported by the listener. onDestroy reads it to decide whether the listener must
     * outlive this instance.
     */
    public int callState = TelephonyManager.CALL_STATE_IDLE;


    /**
     * Read once in onCreate from the cb_enable preference, with a default of true, so a change
     * takes effect only when the service is created again.
     */
    boolean enabled = false;

    // One call listener at a time, kept past a destroy only when a call stopped the service.
    static CallStateListener phoneStateListener;
    KeyguardManager.KeyguardLock mLock;

    @Override
    public void onCreate() {

        super.onCreate();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        enabled = pref.getBoolean("cb_enable", true);

        TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // A listener kept by an instance that a call stopped is unregistered first, so the phone
        // never reports to two listeners at once.
        if (phoneStateListener != null)
            telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        phoneStateListener = new CallStateListener();
        telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Once per service life, so onDestroy unregisters the only receiver.
        registerScreenReceiver();

    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    public BReceiver receiver;

    private void registerScreenReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        receiver = new BReceiver();
        registerReceiver(receiver, filter);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);

        KeyguardManager mKeyGuardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // Created once per instance, so repeated start commands reuse the same lock and onDestroy
        // re-enables the lock that was disabled.
        if (mLock == null)
            mLock = mKeyGuardManager.newKeyguardLock("keyguard");
        // The system keyguard stays disabled while this service lives; onDestroy enables it again.
        mLock.disableKeyguard();

        Intent notificationIntent = new Intent(this, LockerActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, tapping the notification brings back an existing
        // LockerActivity instead of stacking a new one on top.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.icon)
                .setTicker("iPhone Locker Service").setWhen(System.currentTimeMillis())
                .setContentTitle("iPhone Locker").setContentText("Service Check")
                .setContentIntent(pendingIntent).build();
        // The flag is added after build, before the notification is posted, and keeps the
        // clear-all action from removing it.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        startForeground(1, notification);

        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        unregisterReceiver(receiver);
        // mLock stays null if no start command ran, and in that case the keyguard was never
        // disabled.
        if (mLock != null)
            mLock.reenableKeyguard();
        // During an active call the listener stays registered, so its idle callback can start the
        // service again once the call ends.
        if (callState != TelephonyManager.CALL_STATE_OFFHOOK) {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }

    }


    class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            callState = state;
            // On idle with the feature enabled, startService either recreates a stopped service or
            // runs onStartCommand again on the live one. With the feature disabled, the service
            // stops itself.
            if (callState == TelephonyManager.CALL_STATE_IDLE) {

                if(enabled)
                {
                    Intent intent = new Intent(MyService.this, MyService.class);
                    startService(intent);
                }
                else
                {
                    stopSelf();
                }

            } else if (callState == TelephonyManager.CALL_STATE_OFFHOOK) {

                // Off-hook stops the service, so onDestroy re-enables the keyguard for the call
                // and, because callState is off-hook, leaves this listener in place.
                stopSelf();
            }
        }
    }
}
