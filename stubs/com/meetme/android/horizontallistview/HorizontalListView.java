package com.meetme.android.horizontallistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Small replacement for the horizontal list library: lays the adapter's views out in one row,
 * each as high as the list, scrolls them sideways by a drag and reports a tap on an item as an
 * item click.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int scrollOffset;
	private int rowWidth;
	private float downX, lastX;
	private boolean dragging;
	private final int touchSlop;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		scrollOffset = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Every layout drops and rebuilds all children with no view recycling, and a drag stops
		// with no fling, unlike the library, which recycles its views and flings.
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		int height = bottom - top;
		int x = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(x - scrollOffset, 0, x - scrollOffset + child.getMeasuredWidth(), height);
			x += child.getMeasuredWidth();
		}
		rowWidth = x;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			dragging = dragging || Math.abs(x - downX) > touchSlop;
			if (dragging) {
				scrollOffset = Math.max(0, Math.min(rowWidth - getWidth(), scrollOffset + (int) (lastX - x)));
				requestLayout();
			}
			break;
		case MotionEvent.ACTION_UP:
			for (int i = 0; i < getChildCount() && !dragging; i++) {
				View child = getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight()) {
					performItemClick(child, i, adapter.getItemId(i));
				}
			}
			break;
		}
		lastX = x;
		return true;
	}
}
