package com.weather.lockscreen.free;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start command: does the launcher's part under Robolectric and prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, launch).setup().get();
        System.out.println("== " + screen.getTitle() + " (" + type.getSimpleName() + ")");
        ListAdapter items = ((PreferenceActivity) screen).getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            Preference preference = (Preference) items.getItem(i);
            System.out.println("  " + preference.getTitle() + "  [" + preference.getKey() + "]");
        }
    }
}
