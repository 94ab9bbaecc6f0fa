package com.sollafen.happylucky.prophotoeditor;

import android.content.Context;
import android.graphics.Typeface;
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

	public void setTypface(Typeface typeface) {
		setTypeface(typeface);
	}

	/**
	 * 0 normal, 1 bold, 2 italic, 3 bold italic, on the default font.
	 */
	public void setStayle(int style) {
		setTypeface(null, style);
	}
}
