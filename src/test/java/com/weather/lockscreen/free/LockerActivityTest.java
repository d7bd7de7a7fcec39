/*
 * Exercises LockerActivity under Robolectric: the clock and its refresh thread, and weather from
 * the position or from cached weather_info preferences. It also covers wallpaper, text colour and
 * font from home_pref, the slider that unlocks or opens PasswordLock, and the volume keys. Helpers
 * write preferences, fake a GPS fix, drive the slider by a fraction of its travel and join the
 * texts of several views. supplyMedia is shared with LockMusicTest so player capture works the
 * same in both.
 */
package com.weather.lockscreen.free;
import static android.media.AudioManager.*;
import static android.view.MotionEvent.*;
import static com.weather.lockscreen.free.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.location.*;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.*;
import android.widget.*;
import com.weather.lockscreen.custom.RefreshThread;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
@RunWith(RobolectricTestRunner.class)
public class LockerActivityTest {
	/**
	 * Resource URI of the slide sound, built from the package name and the raw resource id,
	 * matching how a player would load it.
	 */
	static final DataSource SLIDE_SOUND = DataSource.toDataSource("android.resource://com.weather.lockscreen.free/" + R.raw.slidesound);
	Application app = RuntimeEnvironment.getApplication();
	List<ShadowMediaPlayer> players = new ArrayList<>();
	LockerActivity lock;
	/**
	 * Registers a media description for the slide sound so a shadow player can prepare and start
	 * it. It also records every shadow player created afterwards into the given list.
	 */
	static void supplyMedia(List<ShadowMediaPlayer> players) {
		ShadowMediaPlayer.addMediaInfo(SLIDE_SOUND, new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}
	@Before
	public void supplyMedia() { supplyMedia(players); }
	@After
	public void stopClock() { if (lock != null) lock.clockThread.setRunning(false); }
	SharedPreferences.Editor prefs(String name) {
		// A null name selects the app's default preferences, where the settings screen keys such
		// as cb_music and cb_sounds live.
		return (name == null ? PreferenceManager.getDefaultSharedPreferences(app) : app.getSharedPreferences(name, 0)).edit();
	}
	void lock() { lock = Robolectric.buildActivity(LockerActivity.class).setup().get(); }
	/**
	 * Joins the texts of the given views with single spaces and trims the leading one; the result
	 * is compared to one formatted string.
	 */
	String text(int... ids) {
		String shown = "";
		for (int id : ids) shown += " " + ((TextView) lock.findViewById(id)).getText();
		return shown.trim();
	}
	/**
	 * Formats the current time in the same field order as the five clock views, for example day,
	 * month, date, 12-hour time and AM or PM.
	 */
	String now() { return DateFormat.format("EEE MMM dd hh:mm a", new Date()).toString(); }
	/**
	 * Grants fine location, enables GPS and caches a fix, so GPSTracker's getters return exactly
	 * these coordinates.
	 */
	void position(double latitude, double longitude) {
		shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
		ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}
	/**
	 * Travel is bar width minus slider width, the furthest the slider can move. With a 300 px bar
	 * and a 60 px slider, travel is 240, so fraction 0.5 touches at x 120 and fraction 1 at x 240.
	 */
	void slide(int action, float fraction) {
		View slider = lock.findViewById(imgslider);
		int travel = lock.findViewById(imgbar).getWidth() - slider.getWidth();
		slider.dispatchTouchEvent(obtain(0, 0, action, travel * fraction, 0, 0));
	}
	/**
	 * Returns whether onKeyDown reported the key as handled.
	 */
	boolean press(int key) { return lock.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)); }
	@Test // job 12: the clock shows now, one RefreshThread keeps it current
	public void clockShowsNowAndIsRefreshed() throws Exception {
		String before = now();
		lock();
		String shown = text(tv_day, tv_month, tv_date, tv_time, tv_am_pm);
		// Either string is accepted because the minute can roll over while the activity is being
		// set up.
		assertTrue(shown, shown.equals(before) || shown.equals(now()));
		((TextView) lock.findViewById(tv_time)).setText("");
		// The clock text was cleared just before this, so it only matches again once the refresh
		// thread has rewritten it.
		assertTrue(StandIn.idleUntil(() -> text(tv_time).matches("\\d\\d:\\d\\d")));
		// Every other refresh thread belonging to this activity is joined for up to 2 s each. The
		// count below then proves exactly one stays alive, found through the thread's private
		// "activity" field.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof RefreshThread && thread != lock.clockThread && ReflectionHelpers.getField(thread, "activity") == lock) thread.join(2000);
		assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof RefreshThread && ReflectionHelpers.getField(t, "activity") == lock).count());
	}
	@Test // job 13: the position's weather is fetched, shown, cached; icon loaded
	public void weatherForPositionIsShownCachedWithIcon() throws Exception {
		position(28.6, 77.2);
		lock();
		ImageView icon = lock.findViewById(iv_weather_img);
		// A 50 px wide bitmap in the icon view shows that the downloaded weather icon has been
		// decoded and set.
		assertTrue(StandIn.idleUntil(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 50));
		assertEquals("New Delhi Clear 22\u00b0\u0421", text(tv_location, tv_weather_cond, tv_temp));
		// A TreeMap sorts the saved keys, so the map's string form has a fixed order to compare
		// against.
		assertEquals("{location=New Delhi, temp=22, weather_conditin=Clear, weather_img=http://api.openweathermap.org/img/w/01d.png}",
				new TreeMap<>(app.getSharedPreferences("weather_info", 0).getAll()).toString());
	}
	@Test // job 13: cached weather shows; no position (0,0) fetches nothing
	public void cachedWeatherShowsAndNoPositionFetchesNothing() {
		prefs("weather_info").putString("temp", "18").putString("weather_conditin", "Fog").putString("location", "Oslo").commit();
		List<Object> queued = new ArrayList<>();
		// Records every request added to the shared queue; the empty list below proves that
		// position 0,0 triggered no fetch.
		AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> queued.add(request));
		position(0, 0);
		lock();
		assertEquals("18\u00b0\u0421 Fog Oslo", text(tv_temp, tv_weather_cond, tv_location));
		assertEquals(List.of(), queued);
	}
	@Test // job 13: latitude 0 with a longitude is fetched
	public void equatorPositionIsFetched() throws Exception {
		// Latitude 0 alone must not count as having no position; only both coordinates at 0 skip
		// the fetch.
		position(0, -78);
		lock();
		assertTrue(StandIn.idleUntil(() -> text(tv_location).equals("Quito")));
	}
	@Test // job 14: wallpaper at pic_id, text colour, font; cb_music off hides music
	public void lookTakesWallpaperColourFontAndHidesMusic() {
		// pic_id 3 selects the fourth entry of DrawableIds.lockIconIds as the background.
		prefs("home_pref").putInt("pic_id", 3).putInt("color", 0xff123456).commit();
		prefs(null).putBoolean("cb_music", false).commit();
		lock();
		assertEquals(DrawableIds.lockIconIds[3], shadowOf(lock.findViewById(rl_main).getBackground()).getCreatedFromResId());
		TextView time = lock.findViewById(tv_time);
		assertEquals(0xff123456, time.getCurrentTextColor());
		// Anything other than the default typeface shows that the chosen font file was applied.
		assertTrue(time.getTypeface() != null && time.getTypeface() != Typeface.DEFAULT);
		for (int id : new int[] {btn_play, btn_next, btn_prev}) assertEquals(View.INVISIBLE, lock.findViewById(id).getVisibility());
	}
	@Test // job 14: a gallery photo file is the background
	public void galleryPhotoIsTheBackground() throws Exception {
		try (var out = app.openFileOutput("photo.png", 0)) {
			Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// With server and gallery both true, the uri path is read as the background image instead
		// of a bundled one.
		prefs("home_pref").putBoolean("server", true).putBoolean("gallery", true).putString("uri", app.getFileStreamPath("photo.png").getPath()).commit();
		lock();
		// Width 7 matches the bitmap written above, proving the photo file itself became the
		// background.
		assertEquals(7, ((BitmapDrawable) lock.findViewById(rl_main).getBackground()).getBitmap().getWidth());
	}
	@Test // job 16: slid to the end: slide sound, PasswordLock when paswordLck
	public void slideToEndPlaysSoundAndOpensPasswordLock() {
		prefs("home_pref").putBoolean("paswordLck", true).commit();
		prefs(null).putBoolean("cb_sounds", true).commit();
		lock();
		// The move brings the slider to full travel, and releasing there counts as reaching the
		// end.
		slide(ACTION_MOVE, 1);
		slide(ACTION_UP, 1);
		assertEquals(PasswordLock.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
		assertTrue(lock.isFinishing());
		// Some captured player must hold the slide sound and have been started.
		assertTrue(players.stream().anyMatch(s -> SLIDE_SOUND.equals(s.getDataSource()) && s.getState() == ShadowMediaPlayer.State.STARTED));
	}
	@Test // job 16: without paswordLck it just unlocks
	public void slideToEndWithoutPasswordFinishes() {
		prefs("home_pref").putBoolean("paswordLck", false).commit();
		lock();
		slide(ACTION_MOVE, 1);
		slide(ACTION_UP, 1);
		assertNull(shadowOf(lock).getNextStartedActivity());
		assertTrue(lock.isFinishing());
	}
	@Test // job 16: released early, moved or not, it slides back, nothing unlocks
	public void earlyReleaseSlidesBack() {
		for (boolean moved : new boolean[] {true, false}) {
			// The previous pass's activity still has a live clock thread, so it is stopped before
			// building a new one.
			stopClock();
			lock();
			if (moved) slide(ACTION_MOVE, 1);
			// No animation before release; the one present after the early release is the slider
			// sliding back.
			assertNull(lock.findViewById(imgslider).getAnimation());
			slide(ACTION_UP, 0.5f);
			assertNotNull(lock.findViewById(imgslider).getAnimation());
			assertNull(shadowOf(lock).getNextStartedActivity());
			assertFalse(lock.isFinishing());
		}
	}
	@Test // job 17: volume keys change the music volume
	public void volumeKeysChangeMusicVolume() {
		lock();
		AudioManager audio = lock.getSystemService(AudioManager.class);
		// Starting from 5, one up press must give 6 and one down press must bring it back to 5.
		audio.setStreamVolume(STREAM_MUSIC, 5, 0);
		assertTrue(press(KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(STREAM_MUSIC));
		assertTrue(press(KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(5, audio.getStreamVolume(STREAM_MUSIC));
	}
}
