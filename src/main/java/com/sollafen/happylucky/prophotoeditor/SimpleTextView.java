/*
 * Sets a fixed size and colour.
 */
package com.sollafen.happylucky.prophotoeditor;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Plain text placed on the canvas by the snap text dialog.
 */
public class SimpleTextView extends TextView {

	public SimpleTextView(Context context) {
		super(context);
		// setTextSize(float) is in sp, so this scales with the font setting.
		setTextSize(24);
		setTextColor(Color.WHITE);
	}
}
