/*
 * Draws a white two-pixel outline over the bounds of every StyledTextView among its parent's
 * children. setControlItemsHidden turns this drawing off or on. refresh turns it back on.
 */
package com.sollafen.happylucky.prophotoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lies over the canvas and draws the control items: a frame around each styled text on the
 * canvas. It takes no touches, so they reach the views below.
 */
public class Happy_MotionView_ extends View {

	private boolean controlItemsHidden;
	private final Paint framePaint = new Paint();

	public Happy_MotionView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2);
		framePaint.setColor(Color.WHITE);
	}

	public void setControlItemsHidden(boolean hidden) {
		controlItemsHidden = hidden;
		// invalidate makes the frames vanish or return at once.
		invalidate();
	}

	/**
	 * Draws the control items again.
	 */
	public void refresh() {
		setControlItemsHidden(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (controlItemsHidden) {
			return;
		}
		// The parent must be a ViewGroup. Child bounds are in the parent's coordinates, so frames
		// line up only while this view covers the parent from its top left corner.
		ViewGroup canvasLayout = (ViewGroup) getParent();
		for (int i = 0; i < canvasLayout.getChildCount(); i++) {
			View child = canvasLayout.getChildAt(i);
			if (child instanceof StyledTextView) {
				// Frames follow a moved text only once this view is invalidated again, as refresh
				// does.
				canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), framePaint);
			}
		}
	}
}
