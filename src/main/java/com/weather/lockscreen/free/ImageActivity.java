/*
 * Lets the user pick a lock-screen wallpaper from a horizontal Gallery of images. A tap within the
 * lockIconIds range shows the image in the preview, stores its index in the static selectedIndex,
 * and writes pic_id with server set to false into the home_pref preferences. Taps past that range
 * change nothing. The adapter counts lockIconIds plus extraCount, which onCreate sets to zero.
 */
package com.weather.lockscreen.free;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;

public class ImageActivity extends Activity {
    private Gallery gallery;
    private ImageAdapter adapter;
    private ImageView imageView;
    /**
     * Static, so the last choice outlives a recreated activity within the same process. onCreate
     * uses it to set the preview background.
     */
    public static int selectedIndex = 0;
    private int extraCount;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private int offset;
    private StartAppAd ad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = new StartAppAd(this);
        setContentView(R.layout.activity_gallery);

        gallery = (Gallery) findViewById(R.id.Gallery01);
        adapter = new ImageAdapter(this);
        gallery.setAdapter(adapter);
        prefs = getSharedPreferences("home_pref", MODE_WORLD_READABLE);

        imageView = (ImageView) findViewById(R.id.ImageView01);
        // The starting choice is set as the background. Later taps set the image resource, which
        // draws on top of that background.
        imageView.setBackgroundResource(DrawableIds.lockIconIds[selectedIndex]);

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Index past the built-in images. For example, position 12 with 10 built-in icons
                // gives 2; built-in positions give a negative value.
                offset = position - DrawableIds.lockIconIds.length;

                // Only built-in images are saved. With extraCount at zero, every position is
                // built-in.
                if (position < DrawableIds.lockIconIds.length) {

                    imageView.setImageResource(DrawableIds.lockIconIds[position]);
                    selectedIndex = position;
                    editor = prefs.edit();
                    editor.putInt("pic_id", position);
                    editor.putBoolean("server", false);
                    // commit writes the preferences to storage before returning.
                    editor.commit();
                    Toast.makeText(ImageActivity.this, "Image set as a lock wallpaper.", Toast.LENGTH_SHORT).show();

                }
            }
        });
        extraCount = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        ad.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        ad.onPause();

    }

    @Override
    public void onBackPressed() {
        ad.onBackPressed();
        super.onBackPressed();
    }

    /**
     * The result is truncated to an int. For example, 10 dp at density 1.5 gives 15 px.
     */
    int dpToPx(float d) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                d, this.getResources().getDisplayMetrics());
    }

    public class ImageAdapter extends BaseAdapter {
        private Context context;

        public ImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return DrawableIds.lockIconIds.length + extraCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Nothing is recycled here: every call inflates a fresh item layout.
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            RelativeLayout item = (RelativeLayout) inflater.inflate(
                    R.layout.image_item, null);

            ImageView imageView = (ImageView) item
                    .findViewById(R.id.category_image);
            // 20 dp on the left and 10 dp on the other sides, converted for this screen's density.
            // At density 2.0 that is 40 px and 20 px.
            int leftPadding = dpToPx(20);
            int padding = dpToPx(10);

            item.setPadding(leftPadding, padding, padding, padding);

            imageView.setImageResource(DrawableIds.clockIconIds[position]);

            return item;
        }
    }
}
