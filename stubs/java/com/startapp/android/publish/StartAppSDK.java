package com.startapp.android.publish;

import android.content.Context;

/** Stand-in for the ad network's SDK set-up: does nothing. */
public class StartAppSDK {

    public static void init(Context context, String developerId, String appId, boolean returnAds) {
    }
}
