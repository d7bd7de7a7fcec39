package com.chiralcode.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Stand-in for the colour picker library's preference: its dialog mixes a colour from red, green
 * and blue bars over a preview. OK persists the colour int and hands it to the change listener as
 * an Integer.
 */
public class ColorPickerPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    private int color = Color.WHITE;
    private final SeekBar[] bars = new SeekBar[3];
    private View preview;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            color = getPersistedInt(color);
        }
    }

    @Override
    protected View onCreateDialogView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        preview = new View(getContext());
        preview.setBackgroundColor(color);
        layout.addView(preview, LayoutParams.MATCH_PARENT, 120);
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new SeekBar(getContext());
            bars[i].setMax(255);
            bars[i].setProgress((color >> (16 - 8 * i)) & 0xff);
            bars[i].setOnSeekBarChangeListener(this);
            layout.addView(bars[i]);
        }
        return layout;
    }

    private int selectedColor() {
        return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        preview.setBackgroundColor(selectedColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult && callChangeListener(selectedColor())) {
            color = selectedColor();
            persistInt(color);
        }
    }
}
