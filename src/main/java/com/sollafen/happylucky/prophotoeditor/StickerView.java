/*
 * Holds the sticker bitmap and a bounds rectangle in view coordinates. onDraw paints at bounds,
 * and onTouchEvent tests and moves them. setImageResource must run before the view is laid out,
 * and the operation listener must be set before the first touch.
 */
package com.sollafen.happylucky.prophotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker on the canvas. The view spans the canvas and draws its picture, centred at first;
 * in edit mode it adds a frame and a delete handle on the top right corner. A touch on the
 * handle deletes it, a touch on the picture selects it and a drag moves it; other touches go
 * through to the views below.
 */
public class StickerView extends View implements EditableOverlay {

	public interface OperationListener {

		void onDelete();

		void onSelected(StickerView stickerView);

		void onMoveToTop(StickerView stickerView);
	}

	/**
	 * In pixels, used both to draw the handle and to hit-test it.
	 */
	private static final float HANDLE_RADIUS = 20;

	/**
	 * Null until setImageResource; centre and onDraw read it without a check.
	 */
	private Bitmap sticker;
	private final RectF bounds = new RectF();
	private boolean inEdit;
	private boolean dragging;
	private float lastX, lastY;
	private OperationListener operationListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public StickerView(Context context) {
		super(context);
	}

	public void setImageResource(int resId) {
		sticker = BitmapFactory.decodeResource(getResources(), resId);
		// Before layout the size is 0, so the picture sits around the origin until onSizeChanged
		// centres it again.
		centre(getWidth(), getHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Any size change re-centres the sticker and discards where it was dragged.
		centre(w, h);
	}

	private void centre(int width, int height) {
		bounds.set(0, 0, sticker.getWidth(), sticker.getHeight());
		// Canvas 240 by 240 with a 40 by 20 sticker gives bounds 100, 110, 140, 130.
		bounds.offset((width - bounds.width()) / 2, (height - bounds.height()) / 2);
		invalidate();
	}

	@Override
	public void setInEdit(boolean inEdit) {
		this.inEdit = inEdit;
		invalidate();
	}

	public void setOperationListener(OperationListener operationListener) {
		this.operationListener = operationListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(sticker, bounds.left, bounds.top, null);
		if (inEdit) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			canvas.drawRect(bounds, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.RED);
			canvas.drawCircle(bounds.right, bounds.top, HANDLE_RADIUS, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The handle is tested before the bounds, so its part outside the picture still
			// deletes. It only counts in edit mode.
			if (inEdit && Math.hypot(x - bounds.right, y - bounds.top) <= HANDLE_RADIUS) {
				operationListener.onDelete();
				return true;
			}
			if (!bounds.contains(x, y)) {
				// Returning false on the down means this view gets no more of the gesture, so it
				// passes to the views below.
				return false;
			}
			// Raises the sticker before reporting it selected.
			operationListener.onMoveToTop(this);
			operationListener.onSelected(this);
			dragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				// Moves by the change since the previous event; lastX and lastY are updated for
				// every event below.
				bounds.offset(x - lastX, y - lastY);
				invalidate();
			}
			break;
		default:
			// Up, cancel and any pointer event end the drag, so a second finger stops it.
			dragging = false;
		}
		lastX = x;
		lastY = y;
		return true;
	}
}
