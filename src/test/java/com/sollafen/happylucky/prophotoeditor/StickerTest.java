/*
 * Tests adding stickers through the Stickers button, the category list and the grid in the dialog,
 * and the canvas's touch handling of them. add returns the canvas's newest child, and inEdit tells
 * edit mode by a single pixel of the red delete handle.
 */
package com.sollafen.happylucky.prophotoeditor;

import static com.sollafen.happylucky.prophotoeditor.Start.draw;
import static com.sollafen.happylucky.prophotoeditor.Start.event;
import static com.sollafen.happylucky.prophotoeditor.Start.open;
import static com.sollafen.happylucky.prophotoeditor.Start.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {

	/** Taps category on the list and sticker on its grid; returns the sticker view added. */
	static StickerView add(Happy_PhotoEdit_Activity_ editor, int category, int sticker) {
		editor.findViewById(R.id.Stickers).performClick();
		View categories = editor.findViewById(R.id.hlvCustomList);
		assertEquals(View.VISIBLE, categories.getVisibility());
		// Lays the category list out so the tap below lands on real items.
		ShadowLooper.idleMainLooper();
		// Assumes items 64 pixels wide and taps the middle of one: category 2 is tapped at x 160.
		tap(categories, category * 64 + 32, 32);
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridView1);
		grid.performItemClick(null, sticker, sticker);
		ShadowLooper.idleMainLooper();
		ViewGroup canvas = editor.findViewById(R.id.Convas);
		// The sticker just added is the canvas's last child.
		return (StickerView) canvas.getChildAt(canvas.getChildCount() - 1);
	}

	/** Whether the delete handle of a 48 pixel sticker centred on (x, y) is drawn. */
	static boolean inEdit(StickerView sticker, int x, int y) {
		// The handle sits at the corner, 24 pixels right and up of the centre; 27 checks a pixel 3
		// beyond that corner.
		return draw(sticker).getPixel(x + 27, y - 27) == Color.RED;
	}

	@Test
	public void aStickerTappedInItsCategoryGoesOnTheCanvasInEditMode() throws Exception {
		Happy_PhotoEdit_Activity_ editor = open();
		StickerView first = add(editor, 2, 4);
		// The grid for category 2 holds 27 stickers.
		assertEquals(27, editor.stickerAdapter.getCount());
		int x = first.getWidth() / 2, y = first.getHeight() / 2;
		// For a 48 pixel sticker (24, 24) is its centre, so the view must show the resource
		// unscaled at its own centre.
		int expected = BitmapFactory.decodeResource(editor.getResources(), editor.stickerAdapter.category2Ids[4]).getPixel(24, 24);
		assertEquals(expected, draw(first).getPixel(x, y));
		assertTrue(inEdit(first, x, y));

		// Adding a second sticker takes edit mode from the first.
		StickerView second = add(editor, 5, 0);
		assertTrue(inEdit(second, x, y));
		assertFalse(inEdit(first, x, y));
	}

	@Test
	public void aTouchSelectsDragsAndDeletesAStickerAndTheBackgroundEndsEditing() throws Exception {
		Happy_PhotoEdit_Activity_ editor = open();
		ViewGroup canvas = editor.findViewById(R.id.Convas);
		StickerView first = add(editor, 0, 0);
		int x = first.getWidth() / 2, y = first.getHeight() / 2;
		// Dragging the centre by (-60, +10) moves the first sticker there.
		canvas.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
		canvas.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x - 60, y + 10));
		canvas.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x - 60, y + 10));
		StickerView second = add(editor, 1, 0);
		assertFalse(inEdit(first, x - 60, y + 10));

		tap(canvas, x - 60, y + 10);
		assertTrue(inEdit(first, x - 60, y + 10));
		assertFalse(inEdit(second, x, y));
		// A touch at (5, 5), away from the second sticker, returns false so the canvas can pass it
		// on.
		assertFalse(second.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5)));

		// Tapping the background ends editing.
		tap(canvas, 5, 5);
		assertFalse(inEdit(first, x - 60, y + 10));

		tap(canvas, x - 60, y + 10);
		// Tapping the handle corner of the selected sticker removes it from the canvas, so
		// indexOfChild gives -1.
		tap(canvas, x - 60 + 24, y + 10 - 24);
		assertEquals(-1, canvas.indexOfChild(first));
	}
}
