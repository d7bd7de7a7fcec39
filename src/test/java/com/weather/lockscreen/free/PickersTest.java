/*
 * Covers the pickers: ImageActivity's gallery of 14 bundled wallpapers, which stores the chosen
 * index in home_pref. It also covers FontActivity's list of 11 fonts, on its own and as launched
 * from SettingActivity's Font preference, with the pick returned as an activity result.
 * SettingActivity.fontName is static, so a test that changes it resets it for the others.
 */
package com.weather.lockscreen.free;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.widget.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    /**
     * Gives the resource id a drawable was created from, so images can be compared to the id
     * arrays.
     */
    static int resourceOf(ImageView image) { return shadowOf(image.getDrawable()).getCreatedFromResId(); }
    static FontActivity fontActivity(Intent intent) { return Robolectric.buildActivity(FontActivity.class, intent).setup().get(); }
    static ListView fontList(Activity activity) { return activity.findViewById(R.id.id_list_view); }
    /**
     * Asks the adapter for a fresh row view at the given position and returns its text1 view.
     */
    static TextView fontRow(Activity activity, int position) { return fontList(activity).getAdapter().getView(position, null, null).findViewById(android.R.id.text1); }
    @Test // job 4: 14 thumbnails; a click stores, shows and toasts the pick
    public void galleryClickSetsBundledWallpaper() {
        var activity = Robolectric.buildActivity(ImageActivity.class).setup().get();
        Gallery gallery = activity.findViewById(R.id.Gallery01);
        var thumbnails = gallery.getAdapter();
        assertEquals(14, thumbnails.getCount());
        // Thumbnails come from clockIconIds, while the chosen wallpaper below is shown from
        // lockIconIds at the same index.
        for (int p = 0; p < 14; p++) assertEquals(DrawableIds.clockIconIds[p], resourceOf(thumbnails.getView(p, null, gallery).findViewById(R.id.category_image)));
        // Clicks position 3 with id 3; no row view is needed for the click listener.
        gallery.performItemClick(null, 3, 3);
        var prefs = activity.getSharedPreferences("home_pref", 0);
        assertEquals(3, prefs.getInt("pic_id", -1));
        // The default here is true, so false proves the click wrote "server" as false.
        assertFalse(prefs.getBoolean("server", true));
        assertEquals(DrawableIds.lockIconIds[3], resourceOf(activity.findViewById(R.id.ImageView01)));
        assertEquals("Image set as a lock wallpaper.", ShadowToast.getTextOfLatestToast());
    }
    @Test // job 5: 11 rows, each name in its own typeface
    public void fontRowsShowNamesInTheirTypeface() {
        var activity = fontActivity(null);
        assertEquals(11, fontList(activity).getCount());
        for (int p = 0; p < 11; p++) {
            var row = fontRow(activity, p);
            assertEquals(FontActivity.fontNames[p], row.getText());
            // The typeface's family name is the font name with ".ttf" added, showing that each row
            // loads its own font file.
            assertEquals(FontActivity.fontNames[p] + ".ttf", shadowOf(row.getTypeface()).getFontDescription().getFamilyName());
        }
    }
    @Test // job 5: "Font" opens the picker; a row click hands the name back
    public void fontPickRoundTripSetsFontName() {
        var settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Clicking the preference must start FontActivity; that started intent is then used to
        // build the picker.
        settings.findPreference("Font").performClick(settings.getPreferenceScreen());
        var started = shadowOf(settings).getNextStartedActivity();
        assertEquals(FontActivity.class, shadowOf(started).getIntentClass());
        var activity = fontActivity(started);
        fontList(activity).performItemClick(null, 2, 2);
        assertTrue(activity.isFinishing());
        // Hands the picker's result code and intent back to SettingActivity, as the system would
        // after the picker finishes.
        shadowOf(settings).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals("Batman", SettingActivity.fontName);
        // Restores the static font name that fontBackCancels and other tests expect.
        SettingActivity.fontName = "Robot_Regular";
    }
    @Test // job 5: Back cancels the pick; a cancel without data keeps the font
    public void fontBackCancels() {
        var activity = fontActivity(null);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        var settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findPreference("Font").performClick(settings.getPreferenceScreen());
        // A cancelled result with null data must leave fontName unchanged.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("Robot_Regular", SettingActivity.fontName);
    }
}
