/*
 * Holds the application context in a public static field that any class can read.
 */
package com.weather.lockscreen.free;

import android.content.Context;

public class AppContextHolder {

	public static Context appContext;

}
