/*
 * Robolectric tests of the background tools and BitmapUtils.blur. Each test opens the editor
 * through Start.open on a photo whose halves are LEFT and RIGHT. It drives the buttons or activity
 * results, then reads the shown bitmap back with Start.shown. Time-based work is run by moving the
 * main looper clock forward.
 */
package com.sollafen.happylucky.prophotoeditor;

import static com.sollafen.happylucky.prophotoeditor.Start.LEFT;
import static com.sollafen.happylucky.prophotoeditor.Start.RIGHT;
import static com.sollafen.happylucky.prophotoeditor.Start.open;
import static com.sollafen.happylucky.prophotoeditor.Start.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

	@Test
	public void releasingTheBlurBarBlursThePhotoBehindASpinner() throws Exception {
		Happy_PhotoEdit_Activity_ editor = open();
		ImageView background = editor.findViewById(R.id.backgroundImage);
		editor.findViewById(R.id.Blur).performClick();
		SeekBar bar = editor.findViewById(R.id.blur_radius);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Runs the queued main-thread work before the bar is touched, as its width is used for the
		// touch point.
		ShadowLooper.idleMainLooper();
		bar.dispatchTouchEvent(Start.event(MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 5));
		bar.dispatchTouchEvent(Start.event(MotionEvent.ACTION_UP, bar.getWidth() / 2f, 5));
		assertTrue(bar.getProgress() > 5);
		Dialog spinner = ShadowDialog.getLatestDialog();
		// The spinner must be showing as soon as the bar is released, before the blur is done.
		assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());

		// Moving the clock 1000 ms lets the delayed blur finish.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		Bitmap blurred = shown(background);
		// Unmasked photo, smoothed across the edge between its halves and flat away from it.
		assertEquals(LEFT, blurred.getPixel(10, 120));
		// x 120 is the border between the halves of the 240-pixel photo, so its red lies between
		// both sides.
		int edge = blurred.getPixel(120, 120);
		assertTrue(Color.red(edge) < Color.red(LEFT) && Color.red(edge) > Color.red(RIGHT));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// A further second lets the spinner close.
		assertFalse(spinner.isShowing());

		// With bgMode 1 the editor refuses to blur and says why in a toast.
		editor.bgMode = 1;
		editor.findViewById(R.id.Blur).performClick();
		assertEquals("only Blur Background Images", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backFlipMirrorsTheBackgroundAndThenUnmirrorsIt() throws Exception {
		Happy_PhotoEdit_Activity_.flipState = 1;
		Happy_PhotoEdit_Activity_ editor = open();
		ImageView background = editor.findViewById(R.id.backgroundImage);
		editor.findViewById(R.id.Flip).performClick();
		View backFlip = editor.findViewById(R.id.backFlip);
		assertEquals(View.VISIBLE, backFlip.getVisibility());
		backFlip.performClick();
		// The flip is checked after 2000 ms of looper time. After it the left edge shows the right
		// half's colour.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertEquals(RIGHT, shown(background).getPixel(10, 120));
		backFlip.performClick();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertEquals(LEFT, shown(background).getPixel(10, 120));

		editor.bgMode = 1;
		editor.findViewById(R.id.Flip).performClick();
		// With bgMode 1 the flip control is not offered.
		assertEquals(View.GONE, backFlip.getVisibility());
	}

	@Test
	public void aPhotoPickedFromTheGalleryBecomesTheBackground() throws Exception {
		Happy_PhotoEdit_Activity_ editor = open();
		editor.findViewById(R.id.backGallary).performClick();
		ShadowActivity shadow = shadowOf(editor);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Bitmap picked = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.GREEN);
		// Start.picked builds the gallery result for the written file.
		shadow.receiveResult(pick, Activity.RESULT_OK, Start.picked(Start.write(picked, "picked.png")));
		Bitmap shown = shown((ImageView) editor.findViewById(R.id.backgroundImage));
		// The 30 by 20 picture is shown at its own size.
		assertEquals(30, shown.getWidth());
		assertEquals(Color.GREEN, shown.getPixel(15, 10));
		// Gallery pictures set backgroundType 2 and camera pictures 1.
		assertEquals(2, editor.backgroundType);

		// An app that gives no file path: the picture is read from its content.
		editor.findViewById(R.id.backGallary).performClick();
		pick = shadow.getNextStartedActivityForResult().intent;
		picked.eraseColor(Color.BLUE);
		shadow.receiveResult(pick, Activity.RESULT_OK, Start.picked(Start.write(picked, "shared.png"), "files"));
		assertEquals(Color.BLUE, shown((ImageView) editor.findViewById(R.id.backgroundImage)).getPixel(15, 10));
	}

	@Test
	public void aCameraPictureBecomesTheBackground() throws Exception {
		Happy_PhotoEdit_Activity_ editor = open();
		editor.findViewById(R.id.backCamera).performClick();
		ShadowActivity shadow = shadowOf(editor);
		Intent capture = shadow.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Bitmap photo = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
		// The camera result carries its thumbnail bitmap in the "data" extra.
		shadow.receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// assertSame shows the very bitmap from the result is shown.
		assertSame(photo, shown((ImageView) editor.findViewById(R.id.backgroundImage)));
		assertEquals(1, editor.backgroundType);
	}

	@Test
	public void blurAveragesWithinTheRadiusOnly() {
		// An 11 by 3 black bitmap with a white column at x 5.
		Bitmap line = Bitmap.createBitmap(11, 3, Bitmap.Config.ARGB_8888);
		line.eraseColor(Color.BLACK);
		for (int y = 0; y < 3; y++) {
			line.setPixel(5, y, Color.WHITE);
		}
		Bitmap copy = BitmapUtils.blur(line, 2, false);
		// With canReuseInBitmap false the source keeps its pixels.
		assertEquals(Color.WHITE, line.getPixel(5, 1));
		// At x 3 radius 2 spans x 1 to 5, one white of five: 255 / 5 = 51 per colour. Alpha stays
		// 255, and the column pass averages three equal rows.
		assertEquals(Color.rgb(51, 51, 51), copy.getPixel(3, 1));
		// At x 2 the window is x 0 to 4, which holds no white.
		assertEquals(Color.BLACK, copy.getPixel(2, 1));
		assertSame(line, BitmapUtils.blur(line, 0, true));
		assertSame(line, BitmapUtils.blur(line, 2, true));
		// Blurred in place: x 5 spans 3 to 7, again one white of five.
		assertNotEquals(Color.WHITE, line.getPixel(5, 1));
	}
}
