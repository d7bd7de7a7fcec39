package com.startapp.android.publish;

import android.content.Context;

/** Stand-in for the ad network's interstitial ads: shows none. */
public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onBackPressed() {
    }
}
