/*
 * Tests the ten sticker slots, jangoo2 to jangoo11, that the editor fills from the picker's
 * results. withSticker opens the editor through Start.open, adds a category 3 sticker and feeds
 * one picker result, so the first slot is already filled when a test starts. The first test fills
 * the other nine, checks the refusal of an eleventh, then crosses them out from last to first. The
 * second test drives raw touch events into one slot and reads the slot's image matrix back.
 */
package com.sollafen.happylucky.prophotoeditor;

import static com.sollafen.happylucky.prophotoeditor.Start.event;
import static com.sollafen.happylucky.prophotoeditor.Start.open;
import static com.sollafen.happylucky.prophotoeditor.Start.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SlotTest {

	/**
	 * Results fill the slots in this order, and the cross empties them in the reverse order.
	 */
	static final int[] SLOTS = { R.id.jangoo2, R.id.jangoo3, R.id.jangoo4, R.id.jangoo5, R.id.jangoo6, R.id.jangoo7,
			R.id.jangoo8, R.id.jangoo9, R.id.jangoo10, R.id.jangoo11 };

	static Happy_PhotoEdit_Activity_ withSticker(int index) throws Exception {
		Happy_PhotoEdit_Activity_ editor = open();
		StickerTest.add(editor, 3, 0);
		editor.onActivityResult(1111, Activity.RESULT_OK, new Intent().putExtra("param_result", "" + index));
		// Runs the work the result posts, so the slot is shown before the editor is handed back.
		ShadowLooper.idleMainLooper();
		return editor;
	}

	@Test
	public void pickerResultsFillTheSlotsInTurnAndCrossEmptiesThem() throws Exception {
		Happy_PhotoEdit_Activity_ editor = withSticker(5);
		ImageView first = editor.findViewById(R.id.jangoo2);
		assertEquals(View.VISIBLE, first.getVisibility());
		assertTrue(shown(first).sameAs(BitmapFactory.decodeResource(editor.getResources(), editor.stickerAdapter.category3Ids[5])));
		// Starts at 1 because withSticker already filled slot 0; after the loop all ten are
		// visible.
		for (int slot = 1; slot < SLOTS.length; slot++) {
			assertEquals(View.GONE, editor.findViewById(SLOTS[slot]).getVisibility());
			editor.onActivityResult(1111, Activity.RESULT_OK, new Intent().putExtra("param_result", "1"));
			assertEquals(View.VISIBLE, editor.findViewById(SLOTS[slot]).getVisibility());
		}
		// An eleventh result finds no hidden slot left and only raises the toast.
		editor.onActivityResult(1111, Activity.RESULT_OK, new Intent().putExtra("param_result", "1"));
		assertEquals("Maximum 10 Stickers", ShadowToast.getTextOfLatestToast());

		View cross = editor.findViewById(R.id.cross);
		// Each click hides the newest filled slot, 9 down to 0; after the last one the cross
		// becomes INVISIBLE rather than GONE.
		for (int slot = SLOTS.length - 1; slot >= 0; slot--) {
			assertEquals(View.VISIBLE, cross.getVisibility());
			cross.performClick();
			assertEquals(View.GONE, editor.findViewById(SLOTS[slot]).getVisibility());
		}
		assertEquals(View.INVISIBLE, cross.getVisibility());
	}

	/**
	 * The nine matrix entries, row by row, indexed by the Matrix constants such as MTRANS_X.
	 */
	static float[] values(ImageView slot) {
		float[] values = new float[9];
		slot.getImageMatrix().getValues(values);
		return values;
	}

	@Test
	public void aSlotFollowsDragPinchAndTurn() throws Exception {
		ImageView slot = withSticker(0).findViewById(R.id.jangoo2);
		// Down at (100, 300) and a move to (130, 340) should shift the translation by exactly 30
		// and 40.
		slot.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 300));
		float[] start = values(slot);
		slot.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 130, 340));
		float[] moved = values(slot);
		assertEquals(30, moved[Matrix.MTRANS_X] - start[Matrix.MTRANS_X], 0.01);
		assertEquals(40, moved[Matrix.MTRANS_Y] - start[Matrix.MTRANS_Y], 0.01);

		// Pointer index 1 shifted into the action bits, so the event reports the second of its two
		// pointers going down.
		int secondDown = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// The fingers start level, 300 pixels apart.
		slot.dispatchTouchEvent(event(secondDown, 130, 340, 430, 340));
		// The line through the fingers turns from 0 to 90 degrees at the same length.
		slot.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 130, 340, 130, 640));
		// With the length unchanged, the 0.4 checked below is the scale the slot already had.
		float[] turned = values(slot);
		assertEquals(90, Math.toDegrees(Math.atan2(turned[Matrix.MSKEW_Y], turned[Matrix.MSCALE_X])), 0.01);
		assertEquals(0.4, Math.hypot(turned[Matrix.MSCALE_X], turned[Matrix.MSKEW_Y]), 0.01);

		// The line grows to 400 and then 800 pixels; the test expects the scale to end at 0.8,
		// double the 0.4 above.
		slot.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 130, 340, 130, 740));
		slot.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 130, 340, 130, 1140));
		float[] pinched = values(slot);
		assertEquals(0.8, Math.hypot(pinched[Matrix.MSCALE_X], pinched[Matrix.MSKEW_Y]), 0.01);

		// Lifting a finger moves the focus but not the sticker.
		int secondUp = MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// Pointer 1 lifts; the remaining pointer 0 stays at (130, 340).
		slot.dispatchTouchEvent(event(secondUp, 130, 340, 130, 1140));
		// Moving pointer 0 from 130 to 140 must add 10 to the X translation and nothing to Y.
		slot.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 140, 340));
		assertEquals(10, values(slot)[Matrix.MTRANS_X] - pinched[Matrix.MTRANS_X], 0.01);
		assertEquals(0, values(slot)[Matrix.MTRANS_Y] - pinched[Matrix.MTRANS_Y], 0.01);
	}
}
