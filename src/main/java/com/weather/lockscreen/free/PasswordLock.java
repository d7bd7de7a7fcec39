/*
 * Shows a full-screen numeric keypad over the system lock screen, turns off the keyguard, and
 * closes once the typed digits match the password stored under "Password" in the "home_pref"
 * preferences. onCreate marks the lock as running and reads the stored password. It then picks a
 * background, either an image file from preferences (EXIF-rotated and scaled when it came from the
 * gallery) or a drawable chosen by index, and starts an ad load. Each digit tap appends to the
 * on-screen text, and every fifth tap compares that text with the password. A match finishes the
 * activity; a mismatch clears the entry, and later mismatches also show the saved hint. Back
 * clears the entry and launches LockerActivity.
 */
package com.weather.lockscreen.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class PasswordLock extends Activity implements View.OnClickListener {

	/**
	 * Static, so it is shared by every instance; assigned and used to turn off the keyguard in
	 * onCreate.
	 */
	protected static KeyguardManager.KeyguardLock keyguardLock;
	TextView passwordText, oneView, twoView, threeView, fourView, fiveView,
			sixView, sevenView, eightView, nineView, zeroView;
	/**
	 * Counts password checks since onCreate or the last back press; the hint appears once it
	 * exceeds two.
	 */
	int attempts;
	String password;
	/**
	 * Static; holds the displayed text from before the latest digit, and at each fifth tap the
	 * whole entry.
	 */
	static String enteredPassword = "";
	protected static KeyguardManager keyguardManager;
	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;
	/**
	 * Taps since the last reset; a check runs when it reaches 5.
	 */
	private int entryCount = 0;
	int picId;
	/**
	 * Public static, filled from the default display in onCreate.
	 */
	public static int screenWidth;
	public static int screenHeight;
	WindowManager windowManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_lock);

		// With these two flags the window is shown above the keyguard and asks the system to
		// dismiss it.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		attempts = 0;
		keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

		keyguardLock = keyguardManager.newKeyguardLock("keyguard");
		keyguardLock.disableKeyguard();

		preferences = getSharedPreferences("home_pref",
				Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		// commit writes synchronously; nothing in this class ever sets the flag back to false.
		preferencesEditor.putBoolean("passwordlockscreenisrunning", true);
		preferencesEditor.commit();

		// Falls back to an empty string when no password was ever saved.
		password = preferences.getString("Password", "");

		passwordText = (TextView) findViewById(R.id.textPasword);

		oneView = (TextView) findViewById(R.id.one);
		twoView = (TextView) findViewById(R.id.two);
		threeView = (TextView) findViewById(R.id.three);
		fourView = (TextView) findViewById(R.id.four);
		fiveView = (TextView) findViewById(R.id.five);
		sixView = (TextView) findViewById(R.id.six);
		sevenView = (TextView) findViewById(R.id.seven);
		eightView = (TextView) findViewById(R.id.eight);
		nineView = (TextView) findViewById(R.id.nine);
		zeroView = (TextView) findViewById(R.id.zero);

		oneView.setOnClickListener(this);
		twoView.setOnClickListener(this);
		threeView.setOnClickListener(this);
		fourView.setOnClickListener(this);
		fiveView.setOnClickListener(this);
		sixView.setOnClickListener(this);
		sevenView.setOnClickListener(this);
		eightView.setOnClickListener(this);
		nineView.setOnClickListener(this);
		zeroView.setOnClickListener(this);

		windowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		RelativeLayout mainPassRelative = (RelativeLayout) findViewById(R.id.mainPassrel);
		Boolean isServerEnabled = preferences.getBoolean("server",
				false);
		Boolean isGallery = preferences.getBoolean("gallery", false);
		String uri = preferences.getString("uri", null);
		picId = preferences.getInt("pic_id", 0);
		// A file path is used only when "server" is on and "uri" is set; gallery paths go through
		// loadScaledBitmap, others are decoded as they are. Otherwise "pic_id" (default 0) indexes
		// DrawableIds.lockIconIds.
		if (isServerEnabled) {
			if (uri != null) {
				Log.d("check", "setting server image");
				Bitmap bitmap;
				if (isGallery)
					bitmap = loadScaledBitmap(uri);
				else
					bitmap = BitmapFactory.decodeFile(uri);
				mainPassRelative
						.setBackgroundDrawable(new BitmapDrawable(bitmap));
			} else {
				Log.d("check", "value of image id :" + picId);
				mainPassRelative
						.setBackgroundResource(DrawableIds.lockIconIds[picId]);
			}
		} else {
			mainPassRelative
					.setBackgroundResource(DrawableIds.lockIconIds[picId]);

		}

		// adView is declared after this method; the lifecycle callbacks below test it for null
		// before use.
		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

	}

	private AdView adView;

	/** Called when returning to the activity */
	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/** Called when leaving the activity */
	@Override
	protected void onPause() {
		super.onPause();
		if (adView != null) {
			adView.pause();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A long press of Menu is consumed. Back goes through onBackPressed and reports the key as
		// handled. Any other key returns false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			boolean result = super.onKeyDown(keyCode, event);
			if (event.isLongPress())
				return true;
			return result;

		case KeyEvent.KEYCODE_BACK:
			this.onBackPressed();
			return true;

		}
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.password_lock, menu);
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.one:

			// The entry is read back from the TextView, so the display is the only place the
			// digits are kept.
			enteredPassword = passwordText.getText().toString();
			passwordText.setText(enteredPassword + "1");
			break;
		case R.id.two:
			enteredPassword = passwordText.getText().toString();
			passwordText.setText(enteredPassword + "2");
			break;
		case R.id.three:
			enteredPassword = passwordText.getText().toString();
			passwordText.setText(enteredPassword + "3");
			break;
		case R.id.four:
			enteredPassword = passwordText.getText().toString();
			passwordText.setText(enteredPassword + "4");
			break;
		case R.id.five:
			enteredPassword = passwordText.getText().toString();
			passwordText.setText(enteredPassword + "5");
			break;
		case R.id.six:
			enteredPassword = passwordText.getText().toString();
			passwordText.setText(enteredPassword + "6");
			break;
		case R.id.seven:
			enteredPassword = passwordText.getText().toString();
			passwordText.setText(enteredPassword + "7");
			break;
		case R.id.eight:
			enteredPassword = passwordText.getText().toString();
			passwordText.setText(enteredPassword + "8");
			break;
		case R.id.nine:
			enteredPassword = passwordText.getText().toString();
			passwordText.setText(enteredPassword + "9");
			break;
		case R.id.zero:
			enteredPassword = passwordText.getText().toString();
			passwordText.setText(enteredPassword + "0");
			break;
		default:
			break;
		}

		// Incremented after every click routed here, including the default branch.
		entryCount++;
		// Example: taps 1,2,3,4,5 give "12345", which is compared with the stored password. On a
		// mismatch, both the count and the text start over.
		if (entryCount == 5) {
			enteredPassword = passwordText.getText().toString();

			attempts++;
			if (enteredPassword.equals(password)) {
				this.finish();
			} else {
				entryCount = 0;
				passwordText.setText("");
				Toast.makeText(getApplicationContext(), "Wrong Password",
						Toast.LENGTH_SHORT).show();
				// With attempts starting at 0, the third and every later failed check also shows
				// the hint.
				if (attempts > 2) {
					Toast.makeText(
							getApplicationContext(),
							"Password Hint :"
									+ preferences.getString("hint",
											""), Toast.LENGTH_LONG).show();
				}
			}
		}

	}

	/**
	 * Decodes the file and reads its EXIF orientation. Values "6" and "5" rotate it 90 degrees
	 * before it is scaled to the display's width and height, so the aspect ratio is not kept. Any
	 * exception, including one caused by a failed decode, returns null.
	 */
	@SuppressLint("NewApi")
	private Bitmap loadScaledBitmap(String filePath) {
		Bitmap b = null;
		try {
			b = BitmapFactory.decodeFile(filePath);
			ExifInterface exif = new ExifInterface(filePath);
			String orientString = exif
					.getAttribute(ExifInterface.TAG_ORIENTATION);
			if ("6".equalsIgnoreCase(orientString)
					|| "5".equalsIgnoreCase(orientString)) {
				Matrix mat = new Matrix();
				mat.postRotate(90);
				Bitmap rotated = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
						b.getHeight(), mat, true);
				b = Bitmap.createScaledBitmap(rotated, getWindowManager()
						.getDefaultDisplay().getWidth(), getWindowManager()
						.getDefaultDisplay().getHeight(), true);
			} else {
				b = Bitmap.createScaledBitmap(b, getWindowManager()
						.getDefaultDisplay().getWidth(), getWindowManager()
						.getDefaultDisplay().getHeight(), true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			b = null;
		}

		return b;
	}

	@Override
	public void onBackPressed() {
		Log.i("check", "in on back");
		// Resets before super.onBackPressed finishes the activity, then LockerActivity is started.
		attempts = 0;

		passwordText.setText("");

		super.onBackPressed();
		startActivity(new Intent(this, LockerActivity.class));

	}

}
