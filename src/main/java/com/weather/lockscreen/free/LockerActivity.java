/*
 * Shows a lock screen above the system keyguard with a clock, weather and a music player. The
 * weather comes from a cache first and is then fetched again from OpenWeatherMap on every resume.
 * The background is chosen from saved preferences. onCreate wires the views, reads the "home_pref"
 * and "weather_info" preferences and starts a RefreshThread, while postTimeUpdate lets any thread
 * redraw the clock on the UI thread. The play, next and previous buttons share one MediaPlayer,
 * one open MediaStore cursor and the playState counter. Dragging the slider to the end of its bar
 * calls leaveLockScreen, and onDestroy saves the last song title so the next instance can find
 * that track again.
 */
package com.weather.lockscreen.free;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weather.lockscreen.custom.RefreshThread;
import com.weather.lockscreen.location.GPSTracker;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTouchListener itself so that the slider image reports its drag events straight to
 * onTouch.
 */
public class LockerActivity extends Activity implements OnTouchListener{

	private TextView dateView,timeView,amPmView,dayView,monthView,songTitleView,tempView,locationView
	,conditionView;
	private ImageView weatherImageView;
	
	/**
	 * 0 means no track has been loaded yet; after that, odd means playing and even means paused.
	 * Each play or pause adds one: 0 becomes 1 on the first play, 1 becomes 2 on pause and 2
	 * becomes 3 on resume.
	 */
	int playState;
	private String songTitle;
	private RelativeLayout backgroundLayout;
	private SharedPreferences prefs,defaultPrefs,weatherPrefs;
	private Editor prefsEditor;
	protected static boolean soundsEnabled;
	private MediaPlayer slideSound;
	/**
	 * Title of the current track. The literal "SongTitle" means no track, and it is also the
	 * default that loadSongTitle returns.
	 */
	private static String currentSong = "SongTitle";
	protected static KeyguardLock keyguardLock;
	protected static KeyguardManager keyguardManager;
	protected static boolean silentMode;
	private AudioManager ringerAudio;
	private AudioManager volumeAudio;
	private TextView hintView;
	RefreshThread clockThread;
	ImageView sliderImage;
	ImageView sliderBar;
	ImageView playButton;
	ImageView prevButton;
	ImageView nextButton;
	PowerManager.WakeLock wakeLock;
	/**
	 * Furthest right margin the slider may take; onTouch works it out again on every move and
	 * release.
	 */
	int sliderMaxOffset;
	int picId;
	Uri songUri;
	MediaPlayer player;
	Cursor songCursor;

	/**
	 * Preferences file and key under which the last song title is kept between instances of this
	 * activity.
	 */
	String prefsName = "temo";
	String songKey = "selectedSongName";
	private int textColor;
	private Typeface typeface;
	String[] slideNames = new String[3];
	
	private AdView adView;
	private GPSTracker gpsTracker;
	private String volleyTag = "weather_req";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_lock);
		
		playState = 0;
		volumeAudio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		gpsTracker = new GPSTracker(this);
	
		// Cursor over every external audio track, kept open until onDestroy. Its position
		// is the current track for play, next and previous. It may be null if the query fails,
		// which the play methods check.
		songCursor = getContentResolver().query(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		
		hintView = (TextView) findViewById(R.id.title_slide);
		sliderImage = (ImageView)findViewById(R.id.imgslider);
		sliderBar = (ImageView)findViewById(R.id.imgbar);
		prevButton = (ImageView)findViewById(R.id.btn_prev);
		playButton = (ImageView)findViewById(R.id.btn_play);
		nextButton = (ImageView)findViewById(R.id.btn_next);
		tempView = (TextView)findViewById(R.id.tv_temp);
		backgroundLayout = (RelativeLayout)findViewById(R.id.rl_main);
		dayView = (TextView)findViewById(R.id.tv_day);
		locationView = (TextView)findViewById(R.id.tv_location);
		dateView = (TextView)findViewById(R.id.tv_date);
		monthView = (TextView)findViewById(R.id.tv_month);
		dateView = (TextView)findViewById(R.id.tv_date);
		amPmView = (TextView)findViewById(R.id.tv_am_pm);
		tempView = (TextView)findViewById(R.id.tv_temp);
		songTitleView = (TextView)findViewById(R.id.tv_song_title);
		timeView = (TextView)findViewById(R.id.tv_time);
		conditionView = (TextView)findViewById(R.id.tv_weather_cond);
		weatherImageView = (ImageView)findViewById(R.id.iv_weather_img);
		
		sliderImage.setOnTouchListener(this);
		
		weatherPrefs = getSharedPreferences("weather_info", Context.MODE_PRIVATE);
		// Values cached by the last successful fetchWeather are shown at once; fixed defaults fill
		// in until a fetch has succeeded.
		String temp = weatherPrefs.getString("temp", "30");
		tempView.setText(temp+"\u00b0\u0421");
		
		String condition = weatherPrefs.getString("weather_conditin","Sunyy");
		conditionView.setText(condition);
		String location = weatherPrefs.getString("location","New Delhi");
		locationView.setText(location);
		// With no cached icon URL the bundled weather drawable is shown instead of a download.
		String weatherImage = weatherPrefs.getString("weather_img",null);
		if(weatherImage != null)
		{
			loadWeatherImage(weatherImage);
			
		}else
		{
			weatherImageView.setImageResource(R.drawable.weather_img);
		}
		
		// These window flags let the activity show over the lock and dismiss the keyguard;
		// disableKeyguard below also keeps the keyguard hidden while this screen is up.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
						WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		keyguardLock = keyguardManager.newKeyguardLock("keyguard");
		keyguardLock.disableKeyguard();
		prefs = getSharedPreferences("home_pref", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// Records in "home_pref" that the lock screen is running; commit writes the value
		// synchronously before onCreate goes on.
		prefsEditor.putBoolean("lockscreenisrunning", true);
		prefsEditor.commit();
		ringerAudio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		silentMode = false;
		slideSound = MediaPlayer.create(getApplicationContext(),R.raw.slidesound);
		

		// A gallery file is used only when "server" and "gallery" are both true and "uri" is set.
		// Every other case uses the built-in drawable at index pic_id, so pic_id 2 picks
		// DrawableIds.lockIconIds[2]. pic_id must therefore be below that array's length.
		boolean serverWasChecked = prefs.getBoolean("server",false);
		boolean isGalleryPic = prefs.getBoolean("gallery", false);
		String path =prefs.getString("uri", null);
	    picId = prefs.getInt("pic_id", 0);
	    
	    if(serverWasChecked){
	    	if(path!=null){
	    		if(isGalleryPic){
	    			backgroundLayout.setBackground(BitmapDrawable.createFromPath(path));

	    		}else{
	    			backgroundLayout.setBackgroundResource(DrawableIds.lockIconIds[picId]);
	    		}
	    	}else{
	    		backgroundLayout.setBackgroundResource(DrawableIds.lockIconIds[picId]);
	    	}
	    	
	    }else{
	    	backgroundLayout.setBackgroundResource(DrawableIds.lockIconIds[picId]);
	    }
	    
	    // The default colour is an opaque near-white ARGB value, used until a colour is saved
	    // under "color".
	    textColor = prefs.getInt("color",0xfff9fffc );
	    // The font file name is SettingActivity.fontName plus ".ttf", and that asset has to exist
	    // for the typeface to load.
	    typeface = Typeface.createFromAsset(getAssets(), SettingActivity.fontName+".ttf");
	    applyTextColor(textColor);
	    applyTypeface(typeface);
	  	// The saved title is shown only when it differs from the "SongTitle" sentinel; otherwise
	  	// the title view keeps its layout visibility.
	  	currentSong =loadSongTitle();
  		if(!currentSong.equalsIgnoreCase("SongTitle")){
  			
  			songTitleView.setVisibility(View.VISIBLE);
  			songTitleView.setText(currentSong);
  			
  		}
  		
  		prevButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				playPrevious();
				
			}
		});
  		
  		playButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				playOrPause();
				
			}
		});
  		
  		 nextButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				playNext();
			}
		});
  		
		
  		// Draws the clock once right away so it is not blank before the refresh thread runs.
  		updateDateTime();
  		
  		
  		// Started here and again in onResume, which stops this one first. Both onPause and
  		// onDestroy call setRunning(false).
  		clockThread = new RefreshThread(this);
		clockThread.setRunning(true);
		clockThread.start();
		
		adView = (AdView)findViewById(R.id.adView);
		   AdRequest adRequest = new AdRequest.Builder()
		   .build();
		   adView.loadAd(adRequest);
		
	}
	
	
	/**
	 * Applies one colour to the nine display text views; hintView is left out and keeps its layout
	 * colour.
	 */
	private void applyTextColor(int color){
		
		amPmView.setTextColor(color);
		dateView.setTextColor(color);
		dayView.setTextColor(color);
		locationView.setTextColor(color);
		monthView.setTextColor(color);
		tempView.setTextColor(color);
		songTitleView.setTextColor(color);
 		timeView.setTextColor(color);
 		conditionView.setTextColor(color);
		
	}
	
	/**
	 * Fetches current weather for the device position, then updates the views and the
	 * "weather_info" cache. It does nothing unless the tracker can get a location other than
	 * 0,0. Network errors are ignored, so the cached values stay on screen.
	 */
	private void fetchWeather(){
		
		if(gpsTracker.canGetLocation()&&(gpsTracker.getLatitude() != 0.0||gpsTracker.getLongitude() != 0.0)){
	
		// The URL has no units parameter, so the service reports temperatures in Kelvin, which the
		// handler converts to Celsius.
		String url = "http://api.openweathermap.org/data/2.5/weather?lat="+gpsTracker.getLatitude()+"&lon="+gpsTracker.getLongitude()+"&mode=json";
		Log.i("check", "weatherurl"+url);
		
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				       Request.Method.GET, 
				       url, 
				       null, 
				       new Response.Listener<JSONObject>() 
				       {
				           @Override
				           public void onResponse(JSONObject response) {
				               // display response
				        	   if(response != null)
				        	   {
				        		   // One editor collects all three parts of the reply. Each part
				        		   // is parsed in its own try, so a missing key skips only that
				        		   // part, and the finally on the last part commits whatever was
				        		   // put.
				        		   SharedPreferences.Editor editor = weatherPrefs.edit();
				        		   try {
										String location = response.getString("name");
										editor.putString("location",location);
										locationView.setText(location);
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
				        		   
				        		   
				        		   try {
				        			   JSONArray jsonArray = response.getJSONArray("weather");
										// Only the first entry of the "weather" array is shown; an
										// empty array leaves the condition and icon unchanged.
										if(jsonArray.length()!=0){
											JSONObject weatherObject = jsonArray.getJSONObject(0);
				        		  
				        		   
					        		   String weatherCondition = weatherObject.getString("main");
			        				   conditionView.setText(weatherCondition);
					        		   editor.putString("weather_conditin", weatherCondition);
					        		   
					        		   // The icon URL is stored so that the next onCreate can show
					        		   // it through loadWeatherImage without fetching again.
					        		   String weatherImage = "http://api.openweathermap.org/img/w/"+weatherObject.getString("icon")+".png";
					        		   editor.putString("weather_img", weatherImage);
					        		   DisplayImageOptions options = new DisplayImageOptions.Builder()
									   .showImageOnLoading(R.drawable.weather_img)
										        	  .delayBeforeLoading(1000)
										        	  .bitmapConfig(Bitmap.Config.ARGB_8888)
										          .build();
					        		   ImageLoader.getInstance().displayImage(weatherImage,weatherImageView,options);
				        		   
										}
				        		   } catch (JSONException e1) {
									e1.printStackTrace();
								}
				        		   
				        		   try {
									JSONObject mainObject = response.getJSONObject("main");
									// getInt drops any fraction of the Kelvin value, so 296.4 K
									// becomes 296, and then 296 - 273 = 23 °C.
									int tempInKelvin = mainObject.getInt("temp");
									// Kelvin to Celsius
									int tempInCelcius = tempInKelvin - 273;
									tempView.setText(String.valueOf(tempInCelcius)+"\u00b0\u0421");
									
									
									editor.putString("temp", String.valueOf(tempInCelcius));
									
								} catch (JSONException e) {
									e.printStackTrace();
								}finally{
									editor.commit();
								}
				        		   
				        	  }
				               
				           }
				       }, 
				       new Response.ErrorListener() 
				       {
				            @Override
				            public void onErrorResponse(VolleyError error) {
				            	
				            }
				       }
				   );
				   
				   // The tag groups this request in the shared Volley queue under "weather_req".
				   AppController.getInstance().addToRequestQueue(jsonObjectRequest,volleyTag);
	}
	
	}
	
	/**
	 * Sets the same typeface on the nine display text views that applyTextColor colours.
	 */
	private void applyTypeface(Typeface typeface){
		
		amPmView.setTypeface(typeface);
		dateView.setTypeface(typeface);
		dayView.setTypeface(typeface);
		locationView.setTypeface(typeface);
		monthView.setTypeface(typeface);
		songTitleView.setTypeface(typeface);
		tempView.setTypeface(typeface);
		timeView.setTypeface(typeface);
		conditionView.setTypeface(typeface);
		
	}
	
	/**
	 * Caches the icon in memory and on disk so later calls with the same URL can reuse it;
	 * resetViewBeforeLoading clears the old image before the new one arrives.
	 */
	private void loadWeatherImage(String url)
	{
		ImageLoader imageLoader =ImageLoader.getInstance();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		   .showImageOnLoading(R.drawable.weather_img)
		     .cacheInMemory(true)
		     .cacheOnDisk(true)
		     .resetViewBeforeLoading(true)
		     .build();
		imageLoader.displayImage(url,weatherImageView,options);
	}
	
	/**
	 * Returns "SongTitle" when nothing has been saved yet, which callers treat as no saved song.
	 */
	public String loadSongTitle(){
		
		SharedPreferences preferences = getSharedPreferences(prefsName,Context.MODE_PRIVATE);
		
		return   preferences.getString(songKey, "SongTitle");
	}
	
	/**
	 * Called from onDestroy; commit writes synchronously so the title is stored before the
	 * activity goes away.
	 */
	void saveSongTitle(String songTitle){
		
		SharedPreferences pref =getSharedPreferences(prefsName,Context.MODE_PRIVATE);
		
		Editor editor = pref.edit();
		editor.putString(songKey, songTitle);
		editor.commit();
		
	}
	
	/**
	 * From state 0 it finds the saved track, or the first one, and starts it. After that, odd
	 * states pause the player and even states resume the same player.
	 */
	public void playOrPause(){
		
		if(playState==0)
		{
			if(songCursor == null){
					
						Toast.makeText(getApplicationContext(),
								"query failed,tyr later", Toast.LENGTH_LONG)
								.show();
						}else if (!songCursor.moveToFirst()) {
							Toast.makeText(getApplicationContext(),
									"no media on the device", Toast.LENGTH_LONG)
									.show();
						} else {

							currentSong =loadSongTitle();
							if(!currentSong.equalsIgnoreCase("SongTitle")){
						
								// Linear, case-insensitive search by title from the first row. The
								// cursor stays on the match, so next and previous carry on from
								// there.
								while(true){
									
									int titleColumn = songCursor.getColumnIndex
						                     (android.provider.MediaStore.Audio.Media.TITLE);
								
				         			songTitle = songCursor.getString(titleColumn);
				         			
				         			if(currentSong.equalsIgnoreCase(songTitle)){
			     			    	   break;
				         				
				         				}
				         			if(!songCursor.moveToNext()){
				         				// saved song is no longer on the device, start from the first one
				         				songCursor.moveToFirst();
				         				break;
				         			}
								}
								
							}
							int titleColumn = songCursor.getColumnIndex
										     (android.provider.MediaStore.Audio.Media.TITLE);
										   
										  //get the id column index
								int idColumn = songCursor.getColumnIndex
								     (android.provider.MediaStore.Audio.Media._ID);
								   // The playable URI is the external audio content URI with this
								   // row's _ID appended.
								   long soundId = songCursor.getLong(idColumn);
								   songTitle = songCursor.getString(titleColumn);
								   songUri = ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
			      				            soundId);  
								   playButton.setImageResource(R.drawable.pause_btn);
								   // MediaPlayer.create returns null when it cannot open the URI;
								   // startSong skips start() in that case.
								   player= MediaPlayer.create(getApplicationContext(), songUri);
							  playState++;
							
							  try {
								startSong();
							} catch (IOException e) {
								e.printStackTrace();
							}
					
		}
		
}else{
			// odd state means a song is playing
			if(playState%2!=0){
			
				if(player!=null){
					player.pause();
				}
				if(playButton!=null){
					playButton.setImageResource(R.drawable.play_btn);
				}
				
				++playState;
			
			}else{
				// Resuming calls start() on the paused player, so playback goes on from where it
				// was paused.
				try {
					startSong();
					playButton.setImageResource(R.drawable.pause_btn);
					 playState++;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		

}
	}
	
	/**
	 * From state 0 the first block starts the saved or first track and sets playState to 1. The
	 * code below then stops that track and moves one row on, so the track after the saved one is
	 * the one left playing.
	 */
	public void playNext()
	{
		if(playState==0)
		{
			if(songCursor == null){
					
						Toast.makeText(getApplicationContext(),
								"query failed,tyr later", Toast.LENGTH_LONG)
								.show();
						}else if (!songCursor.moveToFirst()) {
							Toast.makeText(getApplicationContext(),
									"no media on the device", Toast.LENGTH_LONG)
									.show();
						} else {

							currentSong =loadSongTitle();
							if(!currentSong.equalsIgnoreCase("SongTitle")){
						
								while(true){
									
									int titleColumn = songCursor.getColumnIndex
						                     (android.provider.MediaStore.Audio.Media.TITLE);
								
				         			songTitle = songCursor.getString(titleColumn);
				         			
				         			if(currentSong.equalsIgnoreCase(songTitle)){
			     			    	   break;
				         				
				         				}
				         			if(!songCursor.moveToNext()){
				         				// saved song is no longer on the device, start from the first one
				         				songCursor.moveToFirst();
				         				break;
				         			}
								}
								
							}
							int titleColumn = songCursor.getColumnIndex
										     (android.provider.MediaStore.Audio.Media.TITLE);
										   
										  //get the id column index
								int idColumn = songCursor.getColumnIndex
								     (android.provider.MediaStore.Audio.Media._ID);
								   long soundId = songCursor.getLong(idColumn);
								   songTitle = songCursor.getString(titleColumn);
								   songUri = ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
			      				            soundId);  
								  
								   player= MediaPlayer.create(getApplicationContext(), songUri);
							  playState++;
							  
							  
							  try {
								
								startSong();
							} catch (IOException e) {
								e.printStackTrace();
							}
					
						}
		}
		
		// A null or empty cursor has no row to move to, so the method returns before it touches
		// the player.
		if(songCursor == null || songCursor.getCount() == 0){
			return;
		}
		
		// The old player is released before a new one is created so that only one track plays at a
		// time.
		if(player != null){
			
			player.stop();
			player.reset();
			player.release();
		}
		 // moveToNext fails on the last row, which leads to the wrap in the else branch. Both start a
		 // track, so a paused (even) playState becomes playing (odd).
		 if(playState%2==0)
			 playState++;
		 if(songCursor.moveToNext()){
			 
			 
			//get title
			int titleColumn = songCursor.getColumnIndex
            (android.provider.MediaStore.Audio.Media.TITLE);
			//get the id column index
			  int idColumn = songCursor.getColumnIndex
			     (android.provider.MediaStore.Audio.Media._ID);
			   long soundId = songCursor.getLong(idColumn);
			   songTitle = songCursor.getString(titleColumn);
			   songUri = ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				            soundId);  
			  player= MediaPlayer.create(getApplicationContext(), songUri);
			  playButton.setImageResource(R.drawable.pause_btn);
			 try {
				 startSong();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		}else
		{
			// past the last song, wrap around to the first
			songCursor.moveToFirst();
			//get title
			int titleColumn = songCursor.getColumnIndex
		    (android.provider.MediaStore.Audio.Media.TITLE);
			//get the id column index
			  int idColumn = songCursor.getColumnIndex
			     (android.provider.MediaStore.Audio.Media._ID);
			   long soundId = songCursor.getLong(idColumn);
			   songTitle = songCursor.getString(titleColumn);
			   songUri = ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				            soundId);  
			  player= MediaPlayer.create(getApplicationContext(), songUri);
			  playButton.setImageResource(R.drawable.pause_btn);
			 try {
				 startSong(); 
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Works like playNext but moves backwards. moveToPrevious fails on the first row and the else
	 * branch wraps to the last, so with 3 tracks on row 0 this plays row 2.
	 */
	public void playPrevious()
	{
		
		if(playState==0)
		{
			if(songCursor == null){
					
						Toast.makeText(getApplicationContext(),
								"query failed,tyr later", Toast.LENGTH_LONG)
								.show();
						}else if (!songCursor.moveToFirst()) {
							Toast.makeText(getApplicationContext(),
									"no media on the device", Toast.LENGTH_LONG)
									.show();
						} else {

							currentSong =loadSongTitle();
							if(!currentSong.equalsIgnoreCase("SongTitle")){
						
								while(true){
									
									int titleColumn = songCursor.getColumnIndex
						                     (android.provider.MediaStore.Audio.Media.TITLE);
								
				         			songTitle = songCursor.getString(titleColumn);
				         			
				         			if(currentSong.equalsIgnoreCase(songTitle)){
			     			    	   break;
				         				
				         				}
				         			if(!songCursor.moveToNext()){
				         				// saved song is no longer on the device, start from the first one
				         				songCursor.moveToFirst();
				         				break;
				         			}
								}
								
							}
							int titleColumn = songCursor.getColumnIndex
										     (android.provider.MediaStore.Audio.Media.TITLE);
										   
										  //get the id column index
								int idColumn = songCursor.getColumnIndex
								     (android.provider.MediaStore.Audio.Media._ID);
								   long soundId = songCursor.getLong(idColumn);
								   songTitle = songCursor.getString(titleColumn);
								   songUri = ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
			      				            soundId);  
								  
								   player= MediaPlayer.create(getApplicationContext(), songUri);
							  playState++;
							  
							  
							  try {
								
								startSong();
							} catch (IOException e) {
								e.printStackTrace();
							}
					
						}
		}
		
		if(songCursor == null || songCursor.getCount() == 0){
			return;
		}
		
		if(player != null){
			
			player.stop();
			player.reset();
			player.release();
		}
		 if(playState%2==0)
			 playState++;
		 if(songCursor.moveToPrevious()){
			 
			 
			//get title
			int titleColumn = songCursor.getColumnIndex
            (android.provider.MediaStore.Audio.Media.TITLE);
			//get the id column index
			  int idColumn = songCursor.getColumnIndex
			     (android.provider.MediaStore.Audio.Media._ID);
			   long soundId = songCursor.getLong(idColumn);
			   songTitle = songCursor.getString(titleColumn);
			   songUri = ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				            soundId);  
			  player= MediaPlayer.create(getApplicationContext(), songUri);
			  playButton.setImageResource(R.drawable.pause_btn);
			 try {
				 startSong();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		}else
		{
			// before the first song, wrap around to the last
			songCursor.moveToLast();
			//get title
			int titleColumn = songCursor.getColumnIndex
		    (android.provider.MediaStore.Audio.Media.TITLE);
			//get the id column index
			  int idColumn = songCursor.getColumnIndex
			     (android.provider.MediaStore.Audio.Media._ID);
			   long soundId = songCursor.getLong(idColumn);
			   songTitle = songCursor.getString(titleColumn);
			   songUri = ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				            soundId);  
			  player= MediaPlayer.create(getApplicationContext(), songUri);
			  playButton.setImageResource(R.drawable.pause_btn);
			 try {
				 startSong(); 
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	/**
	 * Records the title as currentSong so onDestroy saves it, shows the title, and starts the
	 * player if it was created. Runtime errors from start() are logged here rather than passed to
	 * the caller.
	 */
	void startSong() throws IOException{
		
		currentSong = songTitle;
		songTitleView.setVisibility(View.VISIBLE);
		songTitleView.setText(songTitle);
		
		try {
			
			if(player != null){
			 player.start();
			}
		
		} catch (IllegalArgumentException e) {
			
			e.printStackTrace();
		} catch (SecurityException e) {
			
			e.printStackTrace();
		} catch (IllegalStateException e) {
			
			e.printStackTrace();
		}
		
	}
	
	

	/**
	 * Drives the unlock slider: a move sets rightMargin within 0..sliderMaxOffset and animates the
	 * slider toward the finger. A release at the end unlocks, and an earlier release slides the
	 * slider back. Returning true consumes every event, which keeps the move and up events coming
	 * after the down.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// The hint is hidden during a drag, and each animation's end listener shows it again.
		if(hintView.getVisibility()==View.VISIBLE)
		{
			hintView.setVisibility(View.GONE);
		}
		if(event.getAction()==MotionEvent.ACTION_MOVE) {
			
			float fromX =event.getX();
			// furthest the slider can travel along the bar
			sliderMaxOffset = sliderBar.getWidth() - sliderImage.getWidth(); 
			RelativeLayout.LayoutParams rp =
		    (RelativeLayout.LayoutParams)sliderImage.getLayoutParams();
			
			// With a 400 px bar and a 100 px slider the limit is 300, so x = 350 gives 300, x =
			// 120 gives 120 and x = -10 gives 0.
			if ((int) event.getX() < sliderMaxOffset && (int) event.getX() > 0 ) {
				rp.rightMargin = (int) event.getX();

			} else if ((int) event.getX() >= sliderMaxOffset ) {
				rp.rightMargin = sliderMaxOffset;

			} else {
				rp.rightMargin =  0;
				
			}
			if (fromX < sliderMaxOffset && fromX > 0) {
			
			// Animates from the new margin to the finger position; setFillAfter keeps the slider
			// where the animation ends.
			TranslateAnimation moveimage = new TranslateAnimation( rp.rightMargin,fromX, 0,0);
			moveimage.setStartOffset(0);
			moveimage.setDuration(500);
			moveimage.setFillAfter(true);
			sliderImage.startAnimation(moveimage);
			
			moveimage.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if(hintView.getVisibility()==View.GONE)
					{
						hintView.setVisibility(View.VISIBLE);	
					}
				}
			});
			}
			
		}
		
		// The offset is computed again here, so a release with no move before it is measured too.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			
				float fromX = event.getX();
				sliderMaxOffset = sliderBar.getWidth() - sliderImage.getWidth();
			
			if (fromX < sliderMaxOffset && fromX > 0) {

				// released before the end: slide back to the start
				TranslateAnimation moveimage = new TranslateAnimation(fromX, 0, 0, 0);
				moveimage.setStartOffset(0);
				moveimage.setDuration(500);
				moveimage.setFillAfter(true);
				sliderImage.startAnimation(moveimage);
				moveimage.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						if(hintView.getVisibility()==View.GONE)
						{
							hintView.setVisibility(View.VISIBLE);
						}
					}
				});

			} else if (fromX >= sliderMaxOffset) {
				if (soundsEnabled && !silentMode) {
					slideSound.start();
				}
				leaveLockScreen();
				
			}else
			{
				if(hintView.getVisibility()==View.GONE)
				{
					hintView.setVisibility(View.VISIBLE);
				}
				
			}
			
		}

		return true;
	}

	/**
	 * "paswordLck" defaults to true, so a missing preference also leads to PasswordLock. Both
	 * branches finish this activity so it does not stay underneath.
	 */
	public void leaveLockScreen() {
		if (prefs.getBoolean("paswordLck", true)) {
			startActivity(new Intent(LockerActivity.this,PasswordLock.class));
			finish();
		} else {
			finish();
		}
	}
	
	/**
	 * Uses 12-hour fields, so 14:05 shows "02:05" with the am/pm marker for PM, whose text depends
	 * on the locale. "dd" pads the day, so the 3rd shows "03".
	 */
	public void updateDateTime() {
		
		Date date = Calendar.getInstance().getTime();
		String dayOfTheWeek = (String) DateFormat.format("EEE", date);
		String monthString = (String) DateFormat.format("MMM", date);
		String dateString = (String) DateFormat.format("dd", date);
		
		dayView.setText(dayOfTheWeek);
		monthView.setText(monthString);
		dateView.setText(dateString);
		
		String hourString = (String) DateFormat.format("hh", date);
		String minutesString = (String) DateFormat.format("mm", date);

		timeView.setText(hourString+":"+minutesString);
		String amPmString = (String) DateFormat.format("a", date);
		amPmView.setText(amPmString);

	}

	
	/**
	 * Views may only be changed on the UI thread, so this posts updateDateTime there and can be
	 * called from any thread.
	 */
	public synchronized void postTimeUpdate() {
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateDateTime();
			}
		});
	}

	/**
	 * Each resume fetches weather, redraws the clock, replaces the refresh thread, hides the
	 * keyguard again and reapplies the settings.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		fetchWeather();
		updateDateTime();
		
		
	       // The thread started before this one is stopped first, so only one refreshes the clock.
	       clockThread.setRunning(false);
	       clockThread = new RefreshThread(this);
			clockThread.setRunning(true);
			clockThread.start();
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
						WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("keyguard").disableKeyguard();
		// applySettings reads defaultPrefs, so this field has to be set first.
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		applySettings();
		if(adView != null)
			adView.resume();
		
	}

	/**
	 * A false "cb_music" hides the four player views; in the code here nothing makes them visible
	 * again.
	 */
	private void applySettings(){

        if(!defaultPrefs.getBoolean("cb_music", true)){
        	
        	playButton.setVisibility(View.INVISIBLE);
        	songTitleView.setVisibility(View.INVISIBLE);
        	nextButton.setVisibility(View.INVISIBLE);
        	prevButton.setVisibility(View.INVISIBLE);
        	
        }
      
       
        soundsEnabled = defaultPrefs.getBoolean("cb_sounds", true);
		// silentMode is only ever set to true here and back to false in onCreate, so once the
		// ringer is silent or vibrate it stays true for this instance.
		if(ringerAudio.getRingerMode()==AudioManager.RINGER_MODE_SILENT ||
				ringerAudio.getRingerMode()==AudioManager.RINGER_MODE_VIBRATE )
		{
			silentMode = true;
		}
		
	}
		/**
		 * Volume keys change the music stream with the system volume UI and return true, so the
		 * key counts as handled. A long press of menu is also consumed, and other keys return
		 * false without calling the Activity handler.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean result = false;
			switch (keyCode) {

			case KeyEvent.KEYCODE_HOME:
				return false;

			case KeyEvent.KEYCODE_VOLUME_DOWN:
				volumeAudio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			return true;
			case KeyEvent.KEYCODE_VOLUME_UP:
				volumeAudio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			return true;
			case KeyEvent.KEYCODE_MENU:
				result = super.onKeyDown(keyCode, event);
				if (event.isLongPress()) {
					result = true;
				}
				break;
			}
		

			return result;
		}

		@Override
		protected void onPause() {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

			 wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK), "My Tag");
			wakeLock.acquire();
			if(wakeLock.isHeld())
				wakeLock.release();
		
		
			// Stops the refresh loop while the activity is not visible; onResume starts a new
			// thread.
			clockThread.setRunning(false);
			
			if(adView != null)
		    adView.pause();
		        
			super.onPause();
		}


		@Override
		protected void onDestroy() {
			super.onDestroy();
			
			// Saves the title before the player is released, so the next onCreate can show it and
			// the play search can find it.
			saveSongTitle(currentSong);
			clockThread.setRunning(false);
			// wait until the refresh thread has finished
			while (clockThread.getState() != Thread.State.TERMINATED) {}
			if (player != null) {
			player.reset();
			player.release();
			}
			
			slideSound.release();
			if (songCursor != null)
				songCursor.close();
			if (adView != null)
				adView.destroy();

		}

}
