/*
 * Shows a list of font names, each drawn in its own asset typeface, and returns the chosen name to
 * the caller. Tapping a row puts the name under currentFont in the result with RESULT_OK and
 * finishes. Back returns RESULT_CANCELED with no extras. A StartAppAd object is created in
 * onCreate and told about resume, pause and back events.
 */
package com.weather.lockscreen.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.startapp.android.publish.StartAppAd;

public class FontActivity extends Activity {
    private ListView listView;
    private StartAppAd ad;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = new StartAppAd(this);
        setContentView(R.layout.activity_list);
        listView = (ListView) findViewById(R.id.id_list_view);
        FontAdapter adapter = new FontAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                // The list position indexes fontNames directly, because the adapter shows the
                // array in its own order.
                bundle.putString("currentFont", fontNames[position]);
                resultIntent.putExtras(bundle);
                FontActivity.this.setResult(Activity.RESULT_OK, resultIntent);
                FontActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The ad hears the back press before the cancel result is set. super.onBackPressed is not
        // called; finish closes the activity instead.
        ad.onBackPressed();
        Intent resultIntent = new Intent();
        this.setResult(Activity.RESULT_CANCELED, resultIntent);
        this.finish();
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
    /**
     * Each name doubles as an asset file name: getView loads the name plus .ttf, so Batman needs
     * Batman.ttf in assets, and any added name needs its own font file.
     */
    static String fontNames[] = new String[]{
            "Robot_Regular",
            "Roboto_Light",
            "Batman",
            "Boombox",
            "Digital",
            "Skirmisher",
            "Space",
            "Transformer",
            "Android",
            "WaltDisney",
            "DroidSans"
    };

    private static class FontAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        Context context;

        public FontAdapter(Context context) {
            super();
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            // One row per array entry.
            return fontNames.length;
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
            ViewHolder holder;
            // Rows are recycled through a ViewHolder tag, so findViewById runs only when a row is
            // first inflated.
            if (convertView == null) {

                convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // A new Typeface is read from assets on every getView call, and a missing file makes
            // createFromAsset throw.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), fontNames[position] + ".ttf");

            holder.label.setTypeface(tf);
            holder.label.setText(fontNames[position]);
            return convertView;
        }

        static class ViewHolder {
            TextView label;
        }
    }
}
