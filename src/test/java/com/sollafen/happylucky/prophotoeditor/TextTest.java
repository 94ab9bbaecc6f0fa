/*
 * Tests the text tools: the popup whose buttons set style, font, colours and shadow of a
 * StyledTextView, the colour picker reached from it, the entry dialog with its 20 letter limit,
 * the snap text, and the removeCanvas toggle. enter and pick work on whichever dialog Robolectric
 * saw last, so each must follow the click that opened it.
 */
package com.sollafen.happylucky.prophotoeditor;

import static com.sollafen.happylucky.prophotoeditor.Start.draw;
import static com.sollafen.happylucky.prophotoeditor.Start.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextTest {

	static void enter(String text) {
		// The latest dialog must be the AlertDialog whose EditText has id 0; the positive button
		// submits the text.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(0)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Sets the bars of the colour picker that is showing to red, green, blue and picks. */
	static void pick(int red, int green, int blue) {
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof ColorPickerDialog && picker.isShowing());
		// The helper expects the picker's root layout to hold the red, green and blue bars at
		// children 1 to 3 and the pick button at child 4.
		ViewGroup layout = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		int[] channels = { red, green, blue };
		for (int i = 0; i < 3; i++) {
			((SeekBar) layout.getChildAt(i + 1)).setProgress(channels[i]);
		}
		layout.getChildAt(4).performClick();
		// Picking must close the picker.
		assertTrue(!picker.isShowing());
	}

	/**
	 * Clicks the ids in the order given, all inside the popup view.
	 */
	static View click(Happy_PhotoEdit_Activity_ editor, int... ids) {
		for (int id : ids) {
			editor.popupView.findViewById(id).performClick();
		}
		return editor.popupView;
	}

	static StyledTextView last(Happy_PhotoEdit_Activity_ editor) {
		ViewGroup canvas = editor.findViewById(R.id.Convas);
		return (StyledTextView) canvas.getChildAt(canvas.getChildCount() - 1);
	}

	@Test
	public void thePopupsChoicesMakeTheStyledTextOnTheCanvas() throws Exception {
		Happy_PhotoEdit_Activity_ editor = open();
		editor.findViewById(R.id.openPopUp).performClick();
		assertTrue(editor.popupWindow.isShowing());
		// col2 gives the text colour #ff5733 and scol3 the shadow colour #fff133 checked below;
		// alertBox opens the entry dialog.
		View popup = click(editor, R.id.style, R.id.color, R.id.col2, R.id.scol3, R.id.font3, R.id.alertBox);
		enter("Hello");
		((SeekBar) popup.findViewById(R.id.seek1)).setProgress(80);
		((SeekBar) popup.findViewById(R.id.seek2)).setProgress(20);
		((SeekBar) popup.findViewById(R.id.seek3)).setProgress(4);
		click(editor, R.id.dismiss);
		StyledTextView text = last(editor);
		assertEquals("Hello", text.getText().toString());
		assertEquals(Color.parseColor("#ff5733"), text.getCurrentTextColor());
		assertEquals(Color.parseColor("#fff133"), text.getShadowColor());
		// The test expects seek3 at 4 to give radius 4, and seek1 at 80 and seek2 at 20 to give
		// offsets 30 and -30.
		assertEquals(4f, text.getShadowRadius(), 0f);
		assertEquals(30f, text.getShadowDx(), 0f);
		assertEquals(-30f, text.getShadowDy(), 0f);
		// A copy with the default typeface; a width gap of more than half a pixel shows font3 was
		// applied.
		Paint plain = new Paint(text.getPaint());
		plain.setTypeface(null);
		assertNotEquals(plain.measureText("Hello"), text.getPaint().measureText("Hello"), 0.5f);
		// A text on the canvas makes removeCanvas visible.
		assertEquals(View.VISIBLE, editor.findViewById(R.id.removeCanvas).getVisibility());

		editor.findViewById(R.id.openPopUp).performClick();
		// col7 and scol7 open the colour picker instead of a fixed colour.
		click(editor, R.id.bold, R.id.col7);
		pick(10, 20, 30);
		click(editor, R.id.scol7);
		pick(40, 50, 60);
		click(editor, R.id.dismiss);
		text = last(editor);
		assertTrue(text.getTypeface().isBold());
		assertEquals(Color.rgb(10, 20, 30), text.getCurrentTextColor());
		assertEquals(Color.rgb(40, 50, 60), text.getShadowColor());
	}

	@Test
	public void aTextOfMoreThanTwentyLettersIsRefused() throws Exception {
		Happy_PhotoEdit_Activity_ editor = open();
		editor.findViewById(R.id.openPopUp).performClick();
		click(editor, R.id.alertBox);
		// This string has 21 characters, one past the limit.
		enter("twenty-one letters!!!");
		assertEquals("Maximum 20 letters", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void snapTextGoesOnTheCanvas() throws Exception {
		Happy_PhotoEdit_Activity_ editor = open();
		editor.findViewById(R.id.snapText).performClick();
		enter("Snap");
		ViewGroup canvas = editor.findViewById(R.id.Convas);
		// Snap text comes out as a SimpleTextView, not a StyledTextView.
		SimpleTextView text = (SimpleTextView) canvas.getChildAt(canvas.getChildCount() - 1);
		assertEquals("Snap", text.getText().toString());
	}

	@Test
	public void removeCanvasHidesAndRefreshesTheTextFrames() throws Exception {
		Happy_PhotoEdit_Activity_ editor = open();
		editor.findViewById(R.id.openPopUp).performClick();
		// Opening and dismissing with no choices still leaves something drawn on the motion view.
		click(editor, R.id.dismiss);
		ShadowLooper.idleMainLooper();
		View motion = editor.findViewById(R.id.main_motion_view);
		// A fully transparent bitmap of the same size stands for a blank motion view.
		Bitmap empty = Bitmap.createBitmap(motion.getWidth(), motion.getHeight(), Bitmap.Config.ARGB_8888);
		assertTrue(!draw(motion).sameAs(empty));
		View removeCanvas = editor.findViewById(R.id.removeCanvas);
		// Each click toggles: the first blanks the motion view, the second draws it again.
		removeCanvas.performClick();
		assertTrue(draw(motion).sameAs(empty));
		removeCanvas.performClick();
		assertTrue(!draw(motion).sameAs(empty));

		removeCanvas.performClick();
		// With the frames hidden, crossStick brings them back.
		editor.findViewById(R.id.crossStick).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(!draw(motion).sameAs(empty));
	}
}
