package com.weather.lockscreen.free;

import static android.content.Intent.*;
import static android.provider.MediaStore.Images.Media.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.*;
import android.view.ViewGroup;
import android.widget.SeekBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weather.lockscreen.custom.MyService;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    ActivityController<SettingActivity> controller;
    SettingActivity activity;

    @Before
    public void launch() {
        activity = (controller = Robolectric.buildActivity(SettingActivity.class).setup()).get();
    }

    Preference click(String key) {
        Preference preference = activity.findPreference(key);
        preference.performClick(activity.getPreferenceScreen());
        return preference;
    }

    SharedPreferences home() {
        return app.getSharedPreferences("home_pref", 0);
    }

    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    String classOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    // job 0: the app and the settings screen with every preference start
    @Test
    public void appStartsWithEveryPreference() {
        assertSame(app, AppController.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(AppController.getInstance().getRequestQueue());
        for (String key : "cb_enable checkpasswordenable passwordenable picture photo Font color cb_music cb_sounds share more".split(" "))
            assertNotNull(key, activity.findPreference(key));
    }

    // job 1: unchecking the lock stops MyService, checking starts it
    @Test
    public void lockCheckboxStopsAndStartsService() {
        shadowOf(app).clearStartedServices();
        click("cb_enable");
        assertEquals(MyService.class.getName(), classOf(shadowOf(app).getNextStoppedService()));
        assertNull(shadowOf(app).getNextStartedService());
        click("cb_enable");
        assertEquals(MyService.class.getName(), classOf(shadowOf(app).getNextStartedService()));
    }

    // job 1 rule: each resume starts MyService while the lock is checked, not while unchecked
    @Test
    public void resumeStartsServiceOnlyWhileChecked() {
        controller.pause();
        shadowOf(app).clearStartedServices();
        controller.resume();
        assertEquals(MyService.class.getName(), classOf(shadowOf(app).getNextStartedService()));
        click("cb_enable");
        controller.pause().resume();
        assertNull(shadowOf(app).getNextStartedService());
    }

    // job 2: the password checkbox is copied to paswordLck; the first enable stores 12345 and says so
    @Test
    public void passwordCheckboxCopiedAndDefaultPasswordStored() {
        click("checkpasswordenable");
        assertTrue(home().getBoolean("paswordLck", false));
        assertEquals("12345", home().getString("Password", null));
        assertEquals("12345", home().getString("hint", null));
        assertEquals("Default Password: 12345", ShadowToast.getTextOfLatestToast());
        click("checkpasswordenable");
        assertFalse(home().getBoolean("paswordLck", true));
    }

    // job 2 rule: an existing password is kept when the password is enabled
    @Test
    public void existingPasswordKeptOnEnable() {
        home().edit().putString("Password", "54321").commit();
        click("checkpasswordenable");
        assertEquals("54321", home().getString("Password", null));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // job 3: "passwordenable" asks to enable the password first, then opens SetPassword
    @Test
    public void setPasswordOpensOnlyWithPasswordEnabled() {
        click("passwordenable");
        assertEquals("enable password first", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        click("checkpasswordenable");
        click("passwordenable");
        assertEquals(SetPassword.class.getName(), classOf(started()));
    }

    // job 6: a picked gallery photo's file path is stored with gallery and server set
    @Test
    public void pickedPhotoPathStored() {
        click("photo");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals(1, request.requestCode);
        ContentValues values = new ContentValues();
        values.put(DISPLAY_NAME, "photo.jpg");
        Uri photo = app.getContentResolver().insert(EXTERNAL_CONTENT_URI, values);
        Cursor row = app.getContentResolver().query(photo, new String[] {DATA}, null, null, null);
        row.moveToFirst();
        String path = row.getString(0);
        row.close();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(path, home().getString("uri", null));
        assertTrue(home().getBoolean("gallery", false));
        assertTrue(home().getBoolean("server", false));
    }

    // job 7: the colour picked in the colour dialog is stored as "color" in home_pref
    @Test
    public void pickedColourStored() {
        AlertDialog dialog = (AlertDialog) ((DialogPreference) click("color")).getDialog();
        ViewGroup bars = (ViewGroup) shadowOf(dialog).getView();
        for (int i = 1; i <= 3; i++) ((SeekBar) bars.getChildAt(i)).setProgress(i * 10);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.rgb(10, 20, 30), home().getInt("color", 0));
    }

    // job 8: "share" offers an email with the store link, "more" opens the store search
    @Test
    public void shareAndMoreStartStoreIntents() {
        click("share");
        Intent chooser = started();
        Intent email = chooser.getParcelableExtra(EXTRA_INTENT);
        assertEquals(ACTION_CHOOSER, chooser.getAction());
        assertEquals(ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertTrue(email.getStringExtra(EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        click("more");
        assertEquals("market://search?q=pub:SamplePublisher", started().getDataString());
    }

    // job 8 rule: without a store app "more" opens the store's web page
    @Test
    public void moreFallsBackToWebPageWithoutStoreApp() {
        Intent web = new Intent(ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:SamplePublisher"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(app).checkActivities(true);
        click("more");
        assertEquals(web.getDataString(), started().getDataString());
        assertNull(started());
    }
}
