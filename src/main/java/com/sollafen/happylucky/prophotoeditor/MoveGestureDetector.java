/*
 * Turns touch events into focus shifts. onTouchEvent resets the focus whenever a pointer goes down
 * or up. On each ACTION_MOVE it stores the shift in movement and calls the listener, which reads
 * the shift through getMovement.
 */
package com.sollafen.happylucky.prophotoeditor;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the focus of the pointers on the view, the mean of their positions, and reports each
 * shift of it while they move.
 */
public class MoveGestureDetector {

	public abstract static class MoveGestureListener {

		public abstract boolean onMove(MoveGestureDetector detector);
	}

	private final MoveGestureListener listener;
	private final PointF movement = new PointF();
	/**
	 * Null until the first down event, so a gesture must start with ACTION_DOWN before any move.
	 */
	private PointF focus;

	public MoveGestureDetector(Context context, MoveGestureListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// The focus jumps when a pointer comes or goes; that jump is no movement.
			focus = focusOf(event);
			break;
		case MotionEvent.ACTION_MOVE:
			PointF current = focusOf(event);
			// One PointF is overwritten on each move; a listener that keeps the value must copy
			// it.
			movement.set(current.x - focus.x, current.y - focus.y);
			focus = current;
			listener.onMove(this);
			break;
		}
		// Always true, so the caller keeps getting the rest of the gesture.
		return true;
	}

	/**
	 * The shift of the focus since the previous event.
	 */
	public PointF getMovement() {
		return movement;
	}

	private static PointF focusOf(MotionEvent event) {
		// On POINTER_UP the lifting pointer is still in the event, so it is skipped. With pointers
		// at (0, 0) and (100, 0) and the second lifting, the focus is (0, 0), not (50, 0).
		int leaving = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		float x = 0, y = 0;
		int count = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i != leaving) {
				x += event.getX(i);
				y += event.getY(i);
				count++;
			}
		}
		// count is at least 1 here, since POINTER_UP always leaves another pointer down.
		return new PointF(x / count, y / count);
	}
}
