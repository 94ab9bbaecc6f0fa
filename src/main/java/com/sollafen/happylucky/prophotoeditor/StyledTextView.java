/*
 * Adds setters for shadow, colour and style over its 28 sp start size.
 */
package com.sollafen.happylucky.prophotoeditor;

import android.content.Context;
import android.widget.TextView;

/**
 * Text placed on the canvas with the popup's colour, shadow, font and style.
 */
public class StyledTextView extends TextView {

	public StyledTextView(Context context) {
		super(context);
		setTextSize(28);
	}

	public void setShadow(float radius, float dx, float dy, int color) {
		setShadowLayer(radius, dx, dy, color);
	}

	public void setColor(int color) {
		setTextColor(color);
	}

	/**
	 * A Typeface style, such as Typeface.BOLD, on the default font.
	 */
	public void setStyle(int style) {
		// A null typeface with a style uses the default family, so any font set earlier is
		// replaced.
		setTypeface(null, style);
	}
}
