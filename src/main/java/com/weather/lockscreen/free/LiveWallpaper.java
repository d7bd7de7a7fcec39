/*
 * Live wallpaper that paints one built-in image stretched to the surface size and redraws it every
 * five seconds while visible. Each engine decodes the first lockIconIds image into the shared
 * source when it is created, then scales it once the surface size is known. draw posts itself
 * again through a Handler until the wallpaper is hidden, the surface goes away or the engine is
 * destroyed.
 */
package com.weather.lockscreen.free;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class LiveWallpaper extends WallpaperService {

    /**
     * The decoded image is a service field that every engine shares; each engine scales its own
     * copy to its surface.
     */
    public Bitmap source;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private class WallpaperEngine extends Engine {

        Paint paint;
        Bitmap scaled;

        private boolean visible = false;
        private final Handler handler = new Handler();
        private final Runnable drawRunnable = new Runnable() {

            @Override
            public void run() {
                draw();
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            paint = new Paint();

            // Decoded each time an engine is created but stored on the service, so a newer engine
            // replaces the bitmap that older engines scale from.
            source = BitmapFactory.decodeResource(getResources(), DrawableIds.lockIconIds[0]);
        }

        private void draw() {

            SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                c = holder.lockCanvas();
                if (c != null) {
                    // lockCanvas returns null when the surface is not ready, and that frame is
                    // then skipped.
                    c.drawBitmap(scaled, 0, 0, paint);
                }

            } finally {
                if (c != null)
                    holder.unlockCanvasAndPost(c);
            }

            // Removing any pending run before posting keeps at most one redraw queued, even when
            // several callbacks call draw.
            handler.removeCallbacks(drawRunnable);

            if (visible) {
                // Redraws every 5000 ms for as long as the engine stays visible.
                handler.postDelayed(drawRunnable, 5000);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;

            if (visible)
                draw();
            else
                handler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            // Scaled to the exact surface size without filtering, so the aspect ratio is not kept.
            // For example, a 480x800 image on a 1080x1920 surface is stretched to fill it.
            scaled = Bitmap.createScaledBitmap(source, width, height, false);
            draw();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {

            super.onSurfaceDestroyed(holder);

            visible = false;
            // Clears the flag first so that a draw already running does not post again.
            handler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onDestroy() {

            super.onDestroy();

            visible = false;
            handler.removeCallbacks(drawRunnable);
        }
    }

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }
}
