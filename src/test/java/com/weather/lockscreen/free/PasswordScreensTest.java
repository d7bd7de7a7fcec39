/*
 * Tests PasswordLock's keypad, back key and background, and SetPassword's change of PIN, all
 * through the shared home_pref preferences. lock stores the PIN 12345 with the hint "dog" before
 * building the activity, and type clicks the digit buttons in order. The photo test writes a
 * half-red, half-blue JPEG, checks it is scaled to the display, then adds EXIF orientation 6 and
 * checks it is turned. Native graphics mode is used so bitmaps have real pixels to sample.
 */
package com.weather.lockscreen.free;

import static com.weather.lockscreen.free.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.SharedPreferences;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.view.*;
import android.widget.TextView;
import java.io.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
public class PasswordScreensTest {
	SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("home_pref", 0);
	/**
	 * Indexed by digit value: keys[3] is the button with id three.
	 */
	int[] keys = {zero, one, two, three, four, five, six, seven, eight, nine};
	PasswordLock lock() {
		preferences.edit().putString("Password", "12345").putString("hint", "dog").commit();
		return Robolectric.buildActivity(PasswordLock.class).setup().get();
	}
	void type(PasswordLock activity, String digits) {
		// digit - '0' turns a character into its index, so '4' clicks keys[4].
		for (char digit : digits.toCharArray()) activity.findViewById(keys[digit - '0']).performClick();
	}
	@Test // job 18: wrong PIN clears, says so, hint from third try; right PIN unlocks
	public void pinUnlocksOnlyWhenRightWithHintFromThirdWrongAttempt() {
		PasswordLock activity = lock();
		for (int attempt = 1; attempt <= 3; attempt++) {
			// Five digits, as many as the stored PIN, so the entry is checked and then cleared.
			type(activity, "12340");
			assertEquals(0, activity.<TextView>findViewById(textPasword).length());
			// Attempts 1 and 2 only toast "Wrong Password"; from attempt 3 the toast carries the
			// stored hint.
			assertEquals(attempt < 3 ? "Wrong Password" : "Password Hint :dog", getTextOfLatestToast());
			assertFalse(activity.isFinishing());
		}
		type(activity, "12345");
		assertTrue(activity.isFinishing());
	}
	@Test // job 18: Back returns to the lock screen
	public void backReturnsToLockScreen() {
		PasswordLock activity = lock();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(LockerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
	@Test // job 18: bundled pic_id background by default
	public void bundledBackgroundByPicId() {
		preferences.edit().putInt("pic_id", 3).commit();
		// pic_id 3 selects the fourth entry of DrawableIds.lockIconIds as the keypad background.
		assertEquals(DrawableIds.lockIconIds[3], shadowOf(lock().findViewById(mainPassrel).getBackground()).getCreatedFromResId());
	}
	@Test // job 18/6: photo scaled to the screen, turned by EXIF orientation 6
	public void galleryPhotoScaledAndTurnedByExif() throws Exception {
		// 20000 pixels fill a 200 by 100 bitmap row by row; i % 200 is the x position, so the left
		// 100 columns are red and the right 100 are blue.
		int[] pixels = new int[20000];
		for (int i = 0; i < pixels.length; i++) pixels[i] = i % 200 < 100 ? Color.RED : Color.BLUE;
		String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg").getPath();
		try (OutputStream out = new FileOutputStream(path)) { Bitmap.createBitmap(pixels, 200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out); }
		preferences.edit().putBoolean("server", true).putBoolean("gallery", true).putString("uri", path).commit();
		// The first pass has no orientation tag; the EXIF tag written at the end of that pass is
		// what the second pass reads.
		for (boolean turned : new boolean[] {false, true}) {
			PasswordLock activity = lock();
			Bitmap background = ((BitmapDrawable) activity.findViewById(mainPassrel).getBackground()).getBitmap();
			Display display = activity.getWindowManager().getDefaultDisplay();
			// The background must match the display exactly, whatever the photo's own 200 by 100
			// size.
			assertEquals(display.getWidth() + "x" + display.getHeight(), background.getWidth() + "x" + background.getHeight());
			// Unturned, the left half is red: (1/4,1/4) red, (3/4,1/4) blue, (1/4,3/4) red, giving
			// "truefalsetrue". Orientation 6 turns the image a quarter clockwise, moving red to
			// the top, giving "truetruefalse".
			assertEquals("true" + turned + !turned, "" + isRed(background, 1, 1) + isRed(background, 3, 1) + isRed(background, 1, 3));
			ExifInterface exif = new ExifInterface(path);
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
			exif.saveAttributes();
		}
	}
	boolean isRed(Bitmap bitmap, int quarterX, int quarterY) {
		// Samples at quarter fractions of the width and height; a red channel above 128 allows for
		// JPEG colour loss.
		return Color.red(bitmap.getPixel(bitmap.getWidth() * quarterX / 4, bitmap.getHeight() * quarterY / 4)) > 128;
	}
	@Test // job 3: a wrong current password says so, saves nothing, even typed as the new one too; the right one saves password and hint
	public void setPasswordSavesOnlyWithCurrentPassword() {
		preferences.edit().putString("Password", "12345").commit();
		SetPassword activity = Robolectric.buildActivity(SetPassword.class).setup().get();
		TextView current = activity.findViewById(oldPassword);
		activity.<TextView>findViewById(nPassword).setText("54321");
		activity.<TextView>findViewById(hintBox).setText("cat");
		// The current-password field holds the new PIN, not the stored one, so the save must be
		// refused.
		current.setText("54321");
		activity.findViewById(nSubmit).performClick();
		assertEquals("Password doesn't match", getTextOfLatestToast());
		// Passes only when the activity is still open and the stored PIN is still 12345.
		assertFalse(activity.isFinishing() || !preferences.getString("Password", "").equals("12345"));
		current.setText("12345");
		activity.findViewById(nSubmit).performClick();
		assertEquals("Password saved", getTextOfLatestToast());
		// Password and hint are joined so that one assertion checks both saved values.
		assertEquals("54321cat", preferences.getString("Password", "") + preferences.getString("hint", ""));
		assertTrue(activity.isFinishing());
	}
}
