/*
 * Runs the lock screen's settings page. The preferences come from an XML resource, and click
 * listeners turn them into actions: starting or stopping MyService, copying the password checkbox
 * into the "home_pref" store, and opening the password, image, font and gallery screens. Font and
 * gallery results come back through onActivityResult, which tells them apart by the
 * fontPickerRequested and photoPickerRequested flags set just before each launch. On create it may
 * ask a web service for the store version and offer an update. The back key shows a rating dialog
 * until the user answers Love It! or Needs Work, or has picked Later three times, and banner and
 * StartApp ads follow the activity lifecycle.
 */
package com.weather.lockscreen.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.chiralcode.colorpicker.ColorPickerPreference;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.weather.lockscreen.custom.MyService;

import org.json.JSONObject;

public class SettingActivity extends PreferenceActivity implements OnPreferenceChangeListener {
	public static Integer unusedCounter = 0;
	int index = 0;
	public static int clickCount = 0;

	/**
	 * Public and static, and set to true only after a gallery photo path is saved in
	 * onActivityResult.
	 */
	public static boolean photoSelected = false;

	/**
	 * Replaced by the font name that FontActivity returns; getSavedFontName reads a separate store
	 * and has its own default.
	 */
	public static String fontName = "Robot_Regular";
	SharedPreferences prefs;
	int ratedState;
	SharedPreferences.Editor prefsEditor;

	int screenHeight;
	int screenWidth;
	/**
	 * Loaded from "count" in handleBackPress and raised by the Later and Needs Work buttons; back
	 * presses stop showing the rating dialog once it reaches 3.
	 */
	int ratingCount;

	private Display display;
	private AdView adView;
	protected String latestVersion;
	protected String currentVersion;
	protected boolean promptEnabled = true;
	private StartAppAd startAppAd;
	private boolean rateSubmitted;
	/**
	 * True while the update dialog is showing, and cleared by either of its buttons.
	 */
	private boolean updatePending;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes the application context available through AppContextHolder before the service or
		// any other screen is started from here.
		AppContextHolder.appContext = getApplicationContext();

		setContentView(R.layout.activity_setting);

		// The layout set above also holds the banner that is looked up later as R.id.adView.
		addPreferencesFromResource(R.xml.mysettings);
		// Private store for the password flag and password, the picked color, the gallery path and
		// the rating and launch counters; checkLaunchCount needs it assigned at this point.
		prefs = getSharedPreferences("home_pref", MODE_PRIVATE);

		display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// Starts MyService on every create while cb_enable is checked.
		startServiceIfEnabled();

		findPreference("cb_enable")
				.setOnPreferenceClickListener(
						new OnPreferenceClickListener() {

							@Override
							public boolean onPreferenceClick(
									Preference preference) {

								// By the time a click listener runs, the CheckBoxPreference has
								// already toggled, so isChecked returns the new state.
								if (((CheckBoxPreference) findPreference("cb_enable"))
										.isChecked()) {
									startService(new Intent(
											SettingActivity.this,
											MyService.class));

									Log.d("check", "Service Started");
									// Sets FLAG_DISMISS_KEYGUARD on this settings window only.
									getWindow().setFlags(
											WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
											WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

								} else if (!((CheckBoxPreference) findPreference("cb_enable"))
										.isChecked()) {
									stopService(new Intent(
											SettingActivity.this,
											MyService.class));

									// Any exception thrown while re-enabling the keyguard is
									// printed and swallowed, so stopping the service still
									// finishes and logs.
									try
									   {
									        LockerActivity.keyguardLock.reenableKeyguard();
									    }
									 catch (Exception e)
									   {
									        e.printStackTrace();
									    }

									Log.d("check", "Service Stopped");
								}

								return true;
							}
						});

		// The framework keeps the checkbox value in the default preferences; on every create it is
		// copied into "paswordLck" in home_pref, so the two stores agree.
		if (((CheckBoxPreference) findPreference("checkpasswordenable"))
				.isChecked()) {
			Editor edit = prefs.edit();
			edit.putBoolean("paswordLck", true);
			edit.commit();
		} else
		{
			Editor edit = prefs.edit();
			edit.putBoolean("paswordLck", false);
			edit.commit();
		}

		findPreference("checkpasswordenable").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {


						if (((CheckBoxPreference) findPreference("checkpasswordenable"))
								.isChecked()) {

							Editor edit = prefs.edit();
							edit.putBoolean("paswordLck", true);

							// An empty stored password means none has been set, so "12345" becomes
							// both the password and its hint, and all these edits are written in
							// the single commit below.
							String pass= prefs.getString("Password","");
							if(pass.equals(""))
							{
								edit.putString("Password","12345");
								edit.putString("hint","12345");
								Toast.makeText(getApplicationContext(), "Default Password: 12345", Toast.LENGTH_LONG).show();
							}
							edit.commit();
						} else {
							Editor edit = prefs.edit();
							edit.putBoolean("paswordLck", false);
							edit.commit();

							}


						return true;
					}
				});

		findPreference("passwordenable").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// With the password off, the click only asks to enable it first.
						if (((CheckBoxPreference) findPreference("checkpasswordenable"))
								.isChecked()) {
							Intent passwordIntent = new Intent(
									SettingActivity.this, SetPassword.class);
							startActivity(passwordIntent);
						} else if (!((CheckBoxPreference) findPreference("checkpasswordenable")).isChecked()) {
							Toast.makeText(getApplicationContext(), "enable password first", Toast.LENGTH_LONG).show();
						}
						return true;
					}
				});

		findPreference("picture").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						Intent ImageIntent = new Intent(SettingActivity.this,
								ImageActivity.class);
						startActivity(ImageIntent);
						return true;
					}
				});

		findPreference("Font").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Marks the next activity result as the font picker's; onActivityResult
						// checks this flag before it looks at the request code.
						fontPickerRequested = true;
						Intent FontIntent = new Intent(SettingActivity.this,
								FontActivity.class);

						// to send current font name(selected by user) to
						// FontActivity
						Bundle b = new Bundle();
						// Sends the font saved in the "temo" store, or "BigDots" if none is saved,
						// so FontActivity can show the current choice.
						b.putString("currentFont", getSavedFontName());
						FontIntent.putExtras(b);

						// Request code 0 is the code that the font branch of onActivityResult
						// matches.
						startActivityForResult(FontIntent, 0);
						return true;
					}
				});

		findPreference("share").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						shareApp();
						return true;
					}
				});
		findPreference("photo").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Only this flag sends the result to the gallery branch; request code 1 is
						// never checked there.
						photoPickerRequested = true;
						// The picker returns a content Uri, which getPathFromUri turns into a file
						// path.
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
						startActivityForResult(intent, 1);
						return true;
					}
				});
		findPreference("more").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						// The market scheme needs a store app; without one, startActivity throws
						// ActivityNotFoundException and the web search page opens instead.
						try {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://search?q=pub:SamplePublisher")));
						} catch (android.content.ActivityNotFoundException anfe) {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/search?q=pub:SamplePublisher")));
						}
						return true;
					}
				});
		
		ColorPickerPreference colorpickerpref=(ColorPickerPreference) findPreference("color");
		colorpickerpref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			/**
			 * A Color preference is being changed
			 * @param preference The changed Preference.
			 * @param newValue The new value of the Preference.
			 * @return True to update the state of the Preference with the new value.
			 */
			
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Log.d("color", "color"+newValue.toString());
				Editor edit = prefs.edit();
				// The value is parsed from its string form, so an Integer such as -65536 is stored
				// as that int under "color"; returning true also lets the preference keep the new
				// value.
				edit.putInt("color",Integer.parseInt(newValue.toString()));
				edit.commit();
				return true;
			}
		});

		// Needs prefs, assigned above, and may start the network version check.
		checkLaunchCount();

		/*** Admob Ad **/
		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// startAppAd has to be created here, because onResume and onPause call it without a null
		// check.
		StartAppSDK.init(this, getResources().getString(R.string.dev_id),
				getResources().getString(R.string.app_id), true);
		startAppAd = new StartAppAd(this);

	}

	/**
	 * Offers the share text through a chooser; the message/rfc822 type narrows the list to mail
	 * apps, and the store link is built from this package's name.
	 */
	public void shareApp() {
		Intent Email = new Intent(Intent.ACTION_SEND);
		Email.setType("message/rfc822");
		Email.putExtra(Intent.EXTRA_SUBJECT, "1000 Lock");

		Email.putExtra(
				Intent.EXTRA_TEXT,
				"Hey, Hope You are doing Great.This is awesome app for you. I am sure you will love it."
						+ "Download more from :"
						+ "https://play.google.com/store/apps/details?id="
						+ getPackageName());

		startActivity(Intent.createChooser(Email, "Share Lock"));

	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return false;
	}

	public void startServiceIfEnabled() {

		if (((CheckBoxPreference) findPreference("cb_enable")).isChecked()) {
			startService(new Intent(this, MyService.class));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the service again each time this screen comes back while cb_enable is checked.
		startServiceIfEnabled();
		if (adView != null) {
			adView.resume();
		}
		startAppAd.onResume();

	}

	@Override
	public void onDestroy() {
		// The banner is destroyed before the activity itself.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Name of the separate preference store that getSavedFontName reads; it is not home_pref.
	 */
	String fontPrefsName = "temo";
	String fontPrefKey = "selectedFontName";
	/**
	 * Boxed flags that tell onActivityResult which picker was launched last; each is cleared when
	 * its result arrives.
	 */
	Boolean fontPickerRequested = false;
	Boolean photoPickerRequested = false;

	public String getSavedFontName() {
		SharedPreferences mPrefs = getSharedPreferences(fontPrefsName, MODE_PRIVATE);
		return mPrefs.getString(fontPrefKey, "BigDots");
	}

	/**
	 * Looks up the MediaStore DATA column for the Uri and returns the first row's file path; the
	 * cursor is managed by the activity, so it is not closed here, and a Uri that yields no row
	 * makes getString throw.
	 */
	public String getPathFromUri(Uri imageUri) {
		Cursor cur = managedQuery(imageUri,
				new String[] { Media.DATA }, null, null, null);

		int image_column_index = cur
				.getColumnIndexOrThrow(Media.DATA);
		cur.moveToFirst();

		return cur.getString(image_column_index);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (fontPickerRequested) {
			fontPickerRequested = false;
			// A missing result intent gives a null bundle.
			Bundle b = data == null ? null : data.getExtras();
			switch (requestCode) {
			case 0:
				if (resultCode == Activity.RESULT_OK) {
					// Only a RESULT_OK reply updates fontName, which is read from the
					// "currentFont" extra.
					fontName = b.getString("currentFont");
				}

				break;
			}
		}
		if(photoPickerRequested){
			photoPickerRequested = false;
			// A cancelled pick stores nothing, but the flag above has already been cleared.
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				String path = getPathFromUri(uri);
				prefsEditor = prefs.edit();
				// Saves the path under "uri" and sets both "gallery" and "server" to true in one
				// commit.
				prefsEditor.putString("uri", path);
				prefsEditor.putBoolean("gallery", true);
				prefsEditor.putBoolean("server", true);
				prefsEditor.commit();
				photoSelected = true;

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean toReturn=false;
		// Back is always consumed here, and handleBackPress chooses between the rating dialog and
		// finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				handleBackPress();
			toReturn= true;
		} else {
			toReturn=super.onKeyDown(keyCode, event);
		}

		return toReturn;
	}

	public void handleBackPress() {
		// Reads the values again each time, because the dialog buttons commit new ones.
		prefs = getSharedPreferences("home_pref", MODE_PRIVATE);
		ratedState = prefs.getInt("rated", 0);
		rateSubmitted = prefs.getBoolean("rate", false);
		ratingCount = prefs.getInt("count", 0);
		// Example: with "rate" false, the dialog appears while count is 0, 1 or 2. Three Later
		// answers raise count to 3, and the next back press closes the screen. Love It! or Needs
		// Work sets "rate" to true, which ends the prompts.
		if (!rateSubmitted && ratingCount < 3) {
			showRatingDialog();

			
		}

		else {
			// StartApp receives the back press before the activity finishes.
			if (startAppAd != null) {
				startAppAd.onBackPressed();
			}
			finish();
		}

	}

	@SuppressLint("NewApi")
	public void showRatingDialog() {
		// Any failure while the dialog is built or shown is swallowed, and the screen stays open.
		try {
			AlertDialog.Builder builder = null;
			// The themed builder constructor exists only from API 11, so older devices get the
			// default builder.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			    builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Panel);
			} else {
			    builder = new AlertDialog.Builder(this);
			}
			
			
			builder.setIcon(R.drawable.icon);
			builder.setTitle(R.string.app_name);
			builder.setMessage(
				    "We are constantly working to improve this app for you. Please help us by giving your valuable feedback. \n\nHow about sharing your experience?")
				    .setCancelable(false)
				    .setNegativeButton("Later",
				            new DialogInterface.OnClickListener() {
				                @Override
				                public void onClick(DialogInterface dialog,
				                        int id) {
				                    dialog.cancel();

				                    // Later takes the count loaded in handleBackPress, adds one,
				                    // saves it and then closes the screen.
				                    Editor edit = prefs.edit();
				                    ratingCount++;

				                    edit.putInt("count", ratingCount);
				                    edit.commit();
				                    finish();
				                }
				            })
				    .setNeutralButton("Needs Work",
				            new DialogInterface.OnClickListener() {
				                @Override
				                public void onClick(DialogInterface dialog,
				                        int id) {

				                    Editor edit = prefs
				                            .edit();
				                    // Needs Work records a rating, raises the count and sets
				                    // "rate", then opens a mail chooser for feedback and closes
				                    // the screen.
				                    edit.putInt("rated", 1);
				                    ratingCount++;
				                    edit.putInt("count", ratingCount);
				                    edit.putBoolean("rate",
				                            true);
				                    edit.commit();

				                    Intent Email = new Intent(
				                            Intent.ACTION_SEND);
				                    Email.setType("message/rfc822");
				                    Email.putExtra(
				                            Intent.EXTRA_EMAIL,
				                            new String[] { "support@sample-publisher.example" });

				                    Email.putExtra(
				                            Intent.EXTRA_SUBJECT,
				                            "Feedback for Stitch Pics");
				                    Email.putExtra(Intent.EXTRA_TEXT, "");
				                    startActivity(Intent
				                            .createChooser(Email,
				                                    "Choose"));

				                    dialog.cancel();
				                    finish();

				                }
				            })
				    .setPositiveButton("Love It!",
				            new DialogInterface.OnClickListener() {
				                @Override
				                public void onClick(DialogInterface dialog,
				                        int which) {

				                    Editor edit = prefs
				                            .edit();
				                    // Love It! sets "rated" and "rate" but leaves "count"
				                    // unchanged.
				                    edit.putInt("rated", 1);
				                    edit.putBoolean("rate",
				                            true);
				                    edit.commit();
				                    // Without a store app the store's web page opens, and this
				                    // activity stays open.
				                    try {
				                    startActivity(new Intent(
				                            Intent.ACTION_VIEW,
				                            Uri.parse("market://details?id="
				                                    + getPackageName())));
				                    } catch (ActivityNotFoundException anfe) {
				                        startActivity(new Intent(
				                                Intent.ACTION_VIEW,
				                                Uri.parse("http://play.google.com/store/apps/details?id="
				                                        + getPackageName())));
				                    }
				                    dialog.cancel();

				                }
				            });
			AlertDialog alert = builder.create();
			alert.show();

		} catch (Exception e) {
		}
	}

	/**
	 * Example: after Not Yet, launch_count is 0. The next three creates raise it to 1, 2 and 3
	 * without checking, and the fourth sees 3 and checks. Until Not Yet is first pressed, every
	 * create checks. If a check finds no update, the count stays at 3, so every later create
	 * checks again.
	 */
	public void checkLaunchCount() {
		boolean notYetPressed = prefs.getBoolean("NotYetPressed", false);
		if (notYetPressed) {
			int noOfLaunches = prefs.getInt("launch_count", 0);
			if (noOfLaunches >= 3) {
				checkForUpdate();
			} else {
				noOfLaunches++;
				Editor editor = prefs.edit();
				editor.putInt("launch_count", noOfLaunches);
				editor.commit();

			}
		} else
			checkForUpdate();

	}

	/**
	 * Asks a public JSON service for the store version of this package. The request runs on the
	 * AppController queue, and Volley delivers the reply on the main thread, where the dialog can
	 * be shown; network errors are ignored.
	 */
	private void checkForUpdate() {

		// Store and Server Version
		String json_url = "https://androidquery.appspot.com/api/market?app="
				+ getPackageName();

		JsonObjectRequest jsObjRequest = new JsonObjectRequest(
				Method.GET, json_url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jResponse) {
						try {

							// A missing "version" field throws JSONException, which is caught
							// below, and no dialog appears.
							latestVersion = jResponse.getString("version");

							PackageInfo pInfo = getPackageManager()
									.getPackageInfo(getPackageName(), 0);
							currentVersion = pInfo.versionName;

							// The dotted parts are compared as numbers in turn, a missing part
							// counting as 0, so "2.0" is newer than "1.2.3" and "1.10" than
							// "1.9". Non-numeric version names fail parsing and no dialog appears.
							String[] latestParts = latestVersion.split("\\.");
							String[] currentParts = currentVersion.split("\\.");
							// Example: store "1.2" against installed "1.2.1" compares 1 with 1,
							// then 2 with 2, then 0 with 1, which gives -1, so no dialog appears.
							int difference = 0;
							for (int i = 0; difference == 0 && i < Math.max(latestParts.length, currentParts.length); i++)
								difference = Integer.compare(i < latestParts.length ? Integer.parseInt(latestParts[i].trim()) : 0,
										i < currentParts.length ? Integer.parseInt(currentParts[i].trim()) : 0);

							// Showing the dialog, if new version found on store.
							if (difference > 0)
								showUpdateDialog();

						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

		AppController.getInstance().addToRequestQueue(jsObjRequest);

	}

	/**
	 * Shows a prompt that cannot be cancelled; Update opens the store page with the same
	 * market-then-web fallback.
	 */
	private void showUpdateDialog() {
		updatePending = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Update Available");
		builder.setMessage(
				"There is a newer version of "
						+ getResources().getString(R.string.app_name)
						+ "available.Update now?")
				.setCancelable(false)
				.setPositiveButton("Update",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								updatePending = false;
								String packageName = getPackageName();
								try {
									startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("market://details?id="
													+ packageName)));
								} catch (android.content.ActivityNotFoundException anfe) {
									startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("http://play.google.com/store/apps/details?id="
													+ packageName)));
								}
							}
						})
				.setNegativeButton("Not Yet",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								Editor editor = prefs.edit();
								// Setting launch_count back to 0 makes checkLaunchCount skip the
								// version check for the next three creates.
								editor.putBoolean("NotYetPressed", true);
								editor.putInt("launch_count", 0);
								editor.commit();
								dialog.cancel();

								updatePending = false;

							}
						});
		AlertDialog alert = builder.create();
		alert.show();

	}

	@Override
	public void onPause() {
		// The banner is paused first, then StartApp, then the framework.
		if (adView != null) {
			adView.pause();
		}

		startAppAd.onPause();
		super.onPause();
	}

}
