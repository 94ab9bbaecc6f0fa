/*
 * Builds its own layout in code: a swatch, three seek bars and an Ok button. Each bar's listener
 * repaints the swatch from getColor, which reads all three bars. The listener passed in is called
 * only from Ok.
 */
package com.sollafen.happylucky.prophotoeditor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Picks a colour with a red, a green and a blue bar, starting from initialColor, over a swatch
 * of the colour. Ok reports it and closes; closing otherwise reports nothing.
 */
public class ColorPickerDialog extends Dialog {

	public interface ColorSelectedListener {

		void onColorSelected(int color);
	}

	/**
	 * Red, green and blue, in the order of channels below.
	 */
	private final SeekBar[] bars = new SeekBar[3];
	private final View swatch;

	public ColorPickerDialog(Context context, int initialColor, final ColorSelectedListener listener) {
		super(context);
		setTitle("Pick a Colour");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		swatch = new View(context);
		// The swatch is 96 pixels high, not dp.
		layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, 96);
		int[] channels = { Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor) };
		for (int i = 0; i < bars.length; i++) {
			bars[i] = new SeekBar(context);
			// Each bar's progress 0 to 255 is one channel value.
			bars[i].setMax(255);
			// The progress is set before the listener exists, so no callback fires here; a
			// callback would call getColor while later bars are still null.
			bars[i].setProgress(channels[i]);
			bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					swatch.setBackgroundColor(getColor());
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			layout.addView(bars[i]);
		}
		// Paints the start colour, since no listener fired while the bars were filled.
		swatch.setBackgroundColor(getColor());
		Button ok = new Button(context);
		ok.setText("Ok");
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is called without a null check, so it must not be null.
				listener.onColorSelected(getColor());
				dismiss();
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}

	private int getColor() {
		// Color.rgb makes an opaque colour, so any alpha in initialColor is dropped.
		return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
	}
}
