/*
 * Drives LockerActivity's music controls under Robolectric. addTracks inserts three titled rows
 * into the external audio MediaStore and gives each one's data source a media description so
 * shadow players can play it. lock builds the activity, and assertPlaying checks the shown title,
 * the newest player's data source and state, and the play button's drawable together. Players are
 * captured by the create listener set before each test, and the clock thread is stopped after each
 * one.
 */
package com.weather.lockscreen.free;
import static android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
import static com.weather.lockscreen.free.R.drawable.*;
import static com.weather.lockscreen.free.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;
import static org.robolectric.shadows.util.DataSource.toDataSource;
import android.app.Application;
import android.content.ContentValues;
import android.widget.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
@RunWith(RobolectricTestRunner.class)
public class LockMusicTest {
	static final String[] TITLES = {"Alpha", "Beta", "Gamma"};
	Application app = RuntimeEnvironment.getApplication();
	List<ShadowMediaPlayer> players = new ArrayList<>();
	List<DataSource> tracks = new ArrayList<>();
	ActivityController<LockerActivity> controller;
	LockerActivity lock;
	@Before
	public void supplyMedia() { LockerActivityTest.supplyMedia(players); }
	@After
	public void stopClock() { if (lock != null) lock.clockThread.setRunning(false); }
	void addTracks() {
		for (String title : TITLES) {
			ContentValues row = new ContentValues();
			row.put("title", title);
			DataSource track = toDataSource(app, app.getContentResolver().insert(EXTERNAL_CONTENT_URI, row));
			// MediaInfo(1000, 0) gives each track a 1000 ms duration and no preparation delay, so
			// starting a track needs no clock advance.
			ShadowMediaPlayer.addMediaInfo(track, new ShadowMediaPlayer.MediaInfo(1000, 0));
			tracks.add(track);
		}
	}
	void lock() {
		controller = Robolectric.buildActivity(LockerActivity.class).setup();
		lock = controller.get();
	}
	void click(int id) { lock.findViewById(id).performClick(); }
	/**
	 * track is 1-based: track 2 means TITLES[1], "Beta", and tracks.get(1).
	 */
	void assertPlaying(int track, ShadowMediaPlayer.State state, int button) {
		assertEquals(TITLES[track - 1], ((TextView) lock.findViewById(tv_song_title)).getText().toString());
		// Only the most recently created player is inspected. Whether a track change creates a
		// player or reuses one, that newest player must hold the current track.
		ShadowMediaPlayer last = players.get(players.size() - 1);
		assertEquals(tracks.get(track - 1), last.getDataSource());
		assertEquals(state, last.getState());
		assertEquals(button, shadowOf(((ImageView) lock.findViewById(btn_play)).getDrawable()).getCreatedFromResId());
	}
	@Test // job 15: play starts the first track, play again pauses
	public void playStartsFirstTrackAndPlayAgainPauses() {
		addTracks();
		lock();
		click(btn_play);
		assertPlaying(1, STARTED, pause_btn);
		click(btn_play);
		assertPlaying(1, PAUSED, play_btn);
	}
	@Test // job 15: next wraps from the last track to the first
	public void nextWrapsFromLastToFirst() {
		addTracks();
		lock();
		click(btn_play);
		// Trace: play starts track 1, these two presses move to tracks 2 and 3, and the third
		// press below wraps back to track 1.
		click(btn_next);
		click(btn_next);
		assertPlaying(3, STARTED, pause_btn);
		click(btn_next);
		assertPlaying(1, STARTED, pause_btn);
	}
	@Test // job 15: previous wraps from the first track to the last
	public void previousWrapsFromFirstToLast() {
		addTracks();
		lock();
		click(btn_play);
		// From track 1 a single previous press must land on track 3, the last of the three.
		click(btn_prev);
		assertPlaying(3, STARTED, pause_btn);
	}
	@Test // job 15: the title saved by onDestroy resumes on the next play; the track cursor is closed
	public void savedTitleIsResumedByNextLockScreen() {
		addTracks();
		lock();
		click(btn_play);
		click(btn_next);
		// Walking the lifecycle through to destroy is what saves the current title and closes
		// songCursor.
		controller.pause().stop().destroy();
		assertTrue(lock.songCursor.isClosed());
		// The title of track 2 is kept under "selectedSongName" in the "temo" preferences; the
		// next lock screen below starts playing from it instead of from track 1.
		assertEquals("Beta", app.getSharedPreferences("temo", 0).getString("selectedSongName", null));
		lock();
		click(btn_play);
		assertPlaying(2, STARTED, pause_btn);
	}
	@Test // job 15: no audio rows: play says no media
	public void noAudioRowsSaysNoMedia() {
		// No addTracks here, so the MediaStore holds no audio rows at all.
		lock();
		click(btn_play);
		assertEquals("no media on the device", ShadowToast.getTextOfLatestToast());
	}
}
