/*
 * Checks MyService under Robolectric. While the service runs, each screen-off broadcast starts one
 * LockerActivity, the keyguard stays disabled and an ongoing foreground notification leads to the
 * lock screen. A call going off hook makes the service stop itself, and the return to idle starts
 * it again. After destroy, neither the receiver nor the call listener acts any more. Broadcasts
 * and call-state changes arrive only once the main looper is idled.
 */
package com.weather.lockscreen.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.telephony.TelephonyManager;
import com.weather.lockscreen.custom.MyService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
	Application app = RuntimeEnvironment.getApplication();
	ServiceController<MyService> start() {
		// Creates the service and delivers one start command with no flags and start id 1.
		return Robolectric.buildService(MyService.class).create().startCommand(0, 1);
	}
	Intent screenOff() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		// Gives the activity the broadcast started, or null when it started none.
		return shadowOf(app).getNextStartedActivity();
	}
	@Test // job 11: each screen off brings up one lock screen while the service lives; its end no longer hears calls
	public void screenOffStartsOneLockScreenUntilDestroyed() {
		// The second start command checks that restarting does not register a second receiver: the
		// null assertion below shows one screen off still yields one activity.
		ServiceController<MyService> controller = start().startCommand(0, 2);
		Intent lock = screenOff();
		assertEquals(LockerActivity.class.getName(), lock.getComponent().getClassName());
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertNull(shadowOf(app).getNextStartedActivity());
		controller.destroy();
		assertNull(screenOff());
		// Recorded service starts are cleared first, so any start caused by the idle call state
		// would show up below; after destroy none may appear.
		shadowOf(app).clearStartedServices();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
	}
	@Test // job 11: keyguard disabled until destroyed, foreground with an ongoing notification opening the lock screen
	public void keyguardDisabledAndNotificationOpensLockScreen() {
		ServiceController<MyService> controller = start();
		KeyguardManager.KeyguardLock keyguard = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
		assertFalse(shadowOf(keyguard).isEnabled());
		Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
		assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);
		assertEquals(LockerActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		controller.destroy();
		assertTrue(shadowOf(keyguard).isEnabled());
	}
	@Test // job 11: a call stops the service, its end starts it again
	public void callStopsServiceAndItsEndRestartsIt() {
		MyService service = start().get();
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		assertFalse(shadowOf(service).isStoppedBySelf());
		shadowOf(app).clearStartedServices();
		// Off hook means a call is active; the service must stop itself and start nothing.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertNull(shadowOf(app).getNextStartedService());
		// Back to idle, the service must be requested again through a fresh start.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
