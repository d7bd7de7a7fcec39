/*
 * Application subclass set up once per process. onCreate stores a static reference for getInstance
 * and configures the shared ImageLoader. The Volley request queue is built lazily on first use.
 * Other code sends network requests through addToRequestQueue, which tags each request so requests
 * can be grouped by tag.
 */
package com.weather.lockscreen.free;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;

public class AppController extends Application {
    public static final String TAG = AppController.class
            .getSimpleName();

    private static AppController appInstance;

    public static AppController getInstance() {
        return appInstance;
    }

    public static void initImageLoader(Context context) {
        // An eighth of the heap limit: for example, a 64 MB maximum gives an 8 MB cache. The cache
        // object is built only on platforms older than Gingerbread.
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        LRULimitedMemoryCache memoryCache = null;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD)
            memoryCache = new LRULimitedMemoryCache(memoryCacheSize);

        // LIFO order loads the most recently requested images first, and disk cache file names are
        // MD5 hashes of the image keys.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3).memoryCache(memoryCache)
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
    }

    HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance=this;

        appInstance = this;

        initImageLoader(getApplicationContext());

        Log.i("dap", "PlayerApp object created.");

    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // With no tag given, every request shares the class-name tag.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        // Built on first use from the application context, so the queue is tied to the process
        // rather than to any activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    private static AppController instance;

    public enum TrackerName {
    }


}
