package com.weather.lockscreen.free;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.appwidget.AppWidgetManager;
import android.content.*;
import android.graphics.*;
import android.os.*;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;
@RunWith(RobolectricTestRunner.class)
public class WidgetWallpaperTest {
    static String text(View view, int id) { return ((TextView) view.findViewById(id)).getText().toString(); }
    @Test // job 19: APPWIDGET_UPDATE to the manifest's provider shows day, month, date, hh:mm and am/pm of now
    public void widgetUpdateShowsNow() {
        Context app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        shadowOf(manager).bindAppWidgetId(7, new ComponentName(app, MyWidget.class));
        Date before = new Date();
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {7}));
        shadowOf(Looper.getMainLooper()).idle();
        View view = shadowOf(manager).getViewFor(7);
        String shown = text(view, R.id.tv_day) + text(view, R.id.tv_month) + text(view, R.id.tv_date) + text(view, R.id.tv_time) + text(view, R.id.tv_am_pm);
        String format = "EEEMMMddhh:mma";
        assertTrue(shown, shown.equals(DateFormat.format(format, before).toString()) || shown.equals(DateFormat.format(format, new Date()).toString()));
    }
    @Test // job 20: first wallpaper stretched to each engine's surface; visible redraws every 5 s, hidden stops
    public void wallpaperStretchesFirstImageAndRedrawsWhileVisible() {
        LiveWallpaper service = Robolectric.buildService(LiveWallpaper.class).create().get();
        var engine = service.onCreateEngine();
        var preview = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 300, 500);
        preview.onCreate(preview.getSurfaceHolder());
        preview.onSurfaceChanged(preview.getSurfaceHolder(), PixelFormat.RGBA_8888, 100, 200);
        Bitmap scaled = ReflectionHelpers.getField(engine, "scaled");
        assertEquals(300, scaled.getWidth());
        assertEquals(500, scaled.getHeight());
        assertEquals(BitmapFactory.decodeResource(service.getResources(), DrawableIds.lockIconIds[0]).getPixel(0, 0), scaled.getPixel(150, 250));
        var looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        engine.onVisibilityChanged(true);
        assertEquals(SystemClock.uptimeMillis() + 5000, looper.getNextScheduledTaskTime().toMillis());
        engine.onVisibilityChanged(false);
        assertEquals(0, looper.getNextScheduledTaskTime().toMillis());
    }
}
