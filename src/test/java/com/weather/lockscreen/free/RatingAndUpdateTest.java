/*
 * Tests SettingActivity's rating prompt on Back and its check for a newer app version. Every
 * request on the shared queue is counted as queued and as finished. Version-check and rating state
 * live in home_pref: "count" of Later presses, "rate", "NotYetPressed" and "launch_count". Button
 * presses idle the main looper so work posted by the click runs before the assertions.
 */
package com.weather.lockscreen.free;

import static android.content.DialogInterface.*;
import static com.android.volley.RequestQueue.RequestEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.AlertDialog;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingAndUpdateTest {
    Context app = RuntimeEnvironment.getApplication();
    SharedPreferences home = app.getSharedPreferences("home_pref", 0);
    /**
     * queued counts requests added to the shared queue and answered counts those finished; each
     * test asserts on one of them.
     */
    AtomicInteger queued = new AtomicInteger(), answered = new AtomicInteger();

    @Before
    public void countRequests() {
        // The queue belongs to the AppController singleton, so the listener sees requests from
        // every activity the test builds.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == REQUEST_QUEUED) queued.incrementAndGet();
            if (event == REQUEST_FINISHED) answered.incrementAndGet();
        });
    }

    SettingActivity launch() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    void sameVersion() {
        // Sets the installed version name to the one the version check treats as current; with it
        // no update dialog appears.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
    }

    /**
     * The version is set first so that the only dialog that can appear is the rating prompt raised
     * by Back.
     */
    SettingActivity launchAndPressBack() {
        sameVersion();
        SettingActivity activity = launch();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return activity;
    }

    boolean dialogShowing() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing();
    }

    void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // job 9: Back asks for a rating; each "Later" counts and finishes; after three, Back just finishes
    @Test
    public void backAsksForRatingUntilThreeLaters() {
        // Each pass builds a new activity; "Later" raises the stored count to 1, 2 and then 3.
        for (int later = 1; later <= 3; later++) {
            SettingActivity activity = launchAndPressBack();
            assertTrue(dialogShowing());
            press(BUTTON_NEGATIVE);
            assertEquals(later, home.getInt("count", 0));
            assertTrue(activity.isFinishing());
        }
        // With the count at three, Back finishes at once and no dialog is shown.
        assertTrue(launchAndPressBack().isFinishing());
        assertFalse(dialogShowing());
    }

    // job 9: "Needs Work" marks the app rated and writes an email
    @Test
    public void needsWorkRatesAndWritesEmail() {
        SettingActivity activity = launchAndPressBack();
        press(BUTTON_NEUTRAL);
        assertTrue(home.getBoolean("rate", false));
        // The started activity is a chooser whose EXTRA_INTENT is the email intent itself.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
    }

    // job 9: "Love It!" marks the app rated and opens the store; Back then no longer asks
    @Test
    public void loveItOpensStoreAndEndsPrompt() {
        SettingActivity activity = launchAndPressBack();
        press(BUTTON_POSITIVE);
        assertTrue(home.getBoolean("rate", false));
        // With a store app able to handle it, the market link is opened directly.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(launchAndPressBack().isFinishing());
        assertFalse(dialogShowing());
    }

    // job 9 rule: without a store app "Love It!" opens the store's web page
    @Test
    public void loveItWithoutStoreOpensWebPage() {
        SettingActivity activity = launchAndPressBack();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "browser";
        // Only the web page intent resolves. With activity checking switched on, starting the
        // market link fails, so the code must fall back to the web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        press(BUTTON_POSITIVE);
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    // job 10: a newer version on the server offers the update; "Not Yet" switches to counting launches
    @Test
    public void newerVersionOffersUpdateAndNotYetStartsCounting() throws Exception {
        launch();
        // The version check replies later on, so the test waits until the dialog shows.
        assertTrue(StandIn.idleUntil(this::dialogShowing));
        assertEquals("Update Available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        press(BUTTON_NEGATIVE);
        assertTrue(home.getBoolean("NotYetPressed", false));
        // "Not Yet" sets NotYetPressed and resets launch_count to 0, against a default of -1.
        assertEquals(0, home.getInt("launch_count", -1));
    }

    // job 10 rule: no update dialog when the installed version equals the server's
    @Test
    public void sameVersionOffersNoUpdate() throws Exception {
        sameVersion();
        launch();
        // One finished request shows the version check was answered; only then is the absence of a
        // dialog meaningful.
        assertTrue(StandIn.idleUntil(() -> answered.get() == 1));
        assertFalse(dialogShowing());
    }

    // job 10 rule: after "Not Yet" three launches are counted without asking, the fourth asks again
    @Test
    public void threeLaunchesAfterNotYetSkipTheCheck() throws Exception {
        // Starts as if "Not Yet" had just been pressed.
        home.edit().putBoolean("NotYetPressed", true).putInt("launch_count", 0).commit();
        for (int count = 1; count <= 3; count++) {
            launch();
            // Each launch adds one to launch_count: 1, 2, 3.
            assertEquals(count, home.getInt("launch_count", 0));
        }
        // No request was queued during those three launches, so the check was skipped.
        assertEquals(0, queued.get());
        // The fourth launch runs the check again, and it must offer the update.
        launch();
        assertTrue(StandIn.idleUntil(this::dialogShowing));
    }
}
