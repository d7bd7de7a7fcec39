package com.weather.lockscreen.free;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.a.a.a.a.b.c;
import com.a.a.b.a.g;
import com.a.a.b.e;
import com.a.a.b.f;
import com.android.volley.l;
import com.android.volley.m;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AppController extends Application {
    public static final String TAG = AppController.class
            .getSimpleName();

    private static AppController appInstance;

    public static AppController getInstance() {
        return appInstance;
    }

    public static void initImageLoader(Context context) {
        // The cache gets one eighth of the maximum heap. For example, a 64 MB limit gives 8 MB.
        // Below SDK 9 a cache object is built; otherwise null is passed on.
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        com.a.a.a.b.a.b memoryCache = null;
        if (android.os.Build.VERSION.SDK_INT < 9)
            memoryCache = new com.a.a.a.b.a.b(memoryCacheSize);

        f config = new f.a(context).a(3).a(memoryCache)
                .a().a(new c())
                .a(g.LIFO).b().c();
        e.a().a(config);
    }

    HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();
    private m mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance=this;

        // Set before initImageLoader so getInstance is non-null for the rest of startup. It
        // returns null before onCreate runs.
        appInstance = this;

        initImageLoader(getApplicationContext());

        Log.i("dap", "PlayerApp object created.");

    }

    public <T> void addToRequestQueue(l<T> req, String tag) {
        // set the default tag if tag is empty
        req.a((Object) (TextUtils.isEmpty(tag) ? TAG : tag));
        getRequestQueue().a(req);
    }

    public <T> void addToRequestQueue(l<T> req) {
        // Always tags with TAG, so requests added here share one tag with untagged calls above.
        req.a((Object) TAG);
        getRequestQueue().a(req);
    }

    public m getRequestQueue() {
        // Created on first use and reused for every later request.
        if (mRequestQueue == null) {
            mRequestQueue = com.android.volley.toolbox.m.a(getApplicationContext());
        }

        return mRequestQueue;
    }

    private static AppController instance;


}
