/*
 * Fills each placed instance of the home-screen widget with the current weekday, month, day,
 * 12-hour time and am/pm marker. onUpdate builds new RemoteViews for each widget id,
 * updateTimeViews writes the text into them and the manager pushes the result. The shown text
 * changes only when the system calls onUpdate again.
 */
package com.weather.lockscreen.free;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.text.format.DateFormat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.weather.lockscreen.location.GPSTracker;

import java.util.Calendar;
import java.util.Date;

/**
 * Implementation of App Widget functionality.
 */
public class MyWidget extends AppWidgetProvider {
	
	private RemoteViews views;
	Context context;
	private GPSTracker gpsTracker;
	private String requestTag = "weather_req";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		this.context = context;
		gpsTracker = new GPSTracker(context);
		
		
		// Each widget id gets its own RemoteViews and its own toast, so updating three widgets
		// shows three toasts.
		for (int i = 0; i < appWidgetIds.length; i++) {
			int appWidgetId = appWidgetIds[i];
			views = new RemoteViews(context.getPackageName(),R.layout.widget_layout);
			updateTimeViews();
			
			appWidgetManager.updateAppWidget(appWidgetId, views);

			Toast.makeText(context, "widget added", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Writes into the views field, so it must run after onUpdate has assigned it for the current
	 * widget id.
	 */
	public void updateTimeViews() {

		Date date = Calendar.getInstance().getTime();
		String dayOfTheWeek = (String) DateFormat.format("EEE", date);
		views.setTextViewText(R.id.tv_day, dayOfTheWeek);
		String monthString = (String) DateFormat.format("MMM", date);
		views.setTextViewText(R.id.tv_month, monthString);
		String dateString = (String) DateFormat.format("dd", date);
		views.setTextViewText(R.id.tv_date, dateString);
		// "hh" is the 12-hour field, so 14:05 shows as "02:05" with the PM marker in tv_am_pm.
		String hourString = (String) DateFormat.format("hh", date);
		String minutesString = (String) DateFormat.format("mm", date);
		views.setTextViewText(R.id.tv_time, hourString+":"+minutesString);
		String amPmString = (String) DateFormat.format("a", date);
		views.setTextViewText(R.id.tv_am_pm, amPmString);

	}
	
}
