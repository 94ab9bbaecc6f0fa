/*
 * onTouchEvent takes the angle when a second pointer comes down. On each move while rotating it
 * stores the change in rotationDelta and calls the listener. Lifting any pointer, or cancelling,
 * stops it.
 */
package com.sollafen.happylucky.prophotoeditor;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the angle of the line through the first two pointers and reports each turn of it.
 */
public class RotationGestureDetector {

	public abstract static class RotationListener {

		public abstract boolean onRotate(RotationGestureDetector detector);
	}

	private final RotationListener listener;
	private float angle;
	private float rotationDelta;
	private boolean rotating;

	public RotationGestureDetector(Context context, RotationListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			// A third finger sets this false, and it stays false until a new POINTER_DOWN leaves
			// exactly two.
			rotating = event.getPointerCount() == 2;
			angle = angleOf(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (rotating) {
				float current = angleOf(event);
				// Screen y points down, so atan2 grows clockwise. A clockwise turn from 0 to 10
				// degrees gives a delta of -10.
				rotationDelta = angle - current;
				angle = current;
				listener.onRotate(this);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			rotating = false;
			break;
		}
		return true;
	}

	/**
	 * The previous angle less the current one, in degrees.
	 */
	public float getRotationDelta() {
		return rotationDelta;
	}

	private static float angleOf(MotionEvent event) {
		// Uses pointer indices 0 and 1, whichever pointers those are.
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}
}
