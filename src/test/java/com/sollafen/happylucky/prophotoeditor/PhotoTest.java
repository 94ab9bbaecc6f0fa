/*
 * Robolectric tests of opening a photo, the launcher, masks, rotation and the ad counter.
 * underTint gives the expected colour of a photo pixel under the start mask.
 */
package com.sollafen.happylucky.prophotoeditor;

import static com.sollafen.happylucky.prophotoeditor.Start.LEFT;
import static com.sollafen.happylucky.prophotoeditor.Start.RIGHT;
import static com.sollafen.happylucky.prophotoeditor.Start.open;
import static com.sollafen.happylucky.prophotoeditor.Start.shown;
import static com.sollafen.happylucky.prophotoeditor.Start.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

	/** The photo under the light color_64 mask: DARKEN keeps the darker value of each channel. */
	static int underTint(int color) {
		// A pixel of 250, 250, 250 reads back as 250, 244, 230.
		return Color.rgb(Math.min(Color.red(color), 255), Math.min(Color.green(color), 244), Math.min(Color.blue(color), 230));
	}

	@Test
	public void opensThePhotoUnderTheStartMask() throws Exception {
		// The test photo is 240 wide, LEFT on its left half and RIGHT on its right.
		ImageView background = open().findViewById(R.id.backgroundImage);
		Bitmap shown = shown(background);
		assertEquals(240, shown.getWidth());
		assertEquals(underTint(LEFT), shown.getPixel(60, 120));
		assertEquals(underTint(RIGHT), shown.getPixel(180, 120));
	}

	@Test
	public void aCancelledPickOrOneWithoutAFileOnlyClosesTheLauncher() throws Exception {
		// setupActivity runs onCreate, which starts the gallery pick.
		Happy_Start_Activity_ launcher = Robolectric.setupActivity(Happy_Start_Activity_.class);
		ShadowActivity shadow = shadowOf(launcher);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(launcher.isFinishing());
		// The only activity started is the pick itself, so no editor was opened.
		assertEquals(Intent.ACTION_PICK, shadow.getNextStartedActivity().getAction());

		launcher = Robolectric.setupActivity(Happy_Start_Activity_.class);
		shadow = shadowOf(launcher);
		File photo = Start.write(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "nofile.png");
		// The "files" result gives no file path, so the launcher only shows its toast.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				Start.picked(photo, "files"));
		assertTrue(launcher.isFinishing());
		assertEquals(Intent.ACTION_PICK, shadow.getNextStartedActivity().getAction());
		assertEquals("This photo has no file to open", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTappedMaskDarkensThePhotoAndResetTakesItOff() throws Exception {
		Happy_PhotoEdit_Activity_ editor = open();
		ImageView background = editor.findViewById(R.id.backgroundImage);
		editor.findViewById(R.id.pixelEffect).performClick();
		View masks = editor.findViewById(R.id.masking);
		assertEquals(View.VISIBLE, masks.getVisibility());
		ShadowLooper.idleMainLooper();
		// Item 1 is mask a2, a light square in the middle on black.
		tap(masks, 96, 32);
		// The tap selects mask 1 by position.
		assertEquals(1, editor.maskIndex);
		// The corner takes the mask's black, while the middle keeps the photo's colour.
		assertEquals(Color.BLACK, shown(background).getPixel(5, 5));
		assertEquals(LEFT, shown(background).getPixel(100, 120));

		editor.findViewById(R.id.Reset).performClick();
		// Reset returns to the start mask, so the corner shows the tinted photo again.
		assertEquals(underTint(LEFT), shown(background).getPixel(5, 5));
	}

	@Test
	public void aDragScrollsTheMasksBeforeATap() throws Exception {
		Happy_PhotoEdit_Activity_ editor = open();
		editor.findViewById(R.id.pixelEffect).performClick();
		View masks = editor.findViewById(R.id.masking);
		ShadowLooper.idleMainLooper();
		masks.dispatchTouchEvent(Start.event(android.view.MotionEvent.ACTION_DOWN, 200, 32));
		// A 100-pixel leftward drag scrolls the list, after which x 40 lands on item 2.
		masks.dispatchTouchEvent(Start.event(android.view.MotionEvent.ACTION_MOVE, 100, 32));
		masks.dispatchTouchEvent(Start.event(android.view.MotionEvent.ACTION_UP, 100, 32));
		ShadowLooper.idleMainLooper();
		tap(masks, 40, 32);
		assertEquals(2, editor.maskIndex);
	}

	@Test
	public void rotateTurnsTheBackgroundByNinetyDegrees() throws Exception {
		Happy_PhotoEdit_Activity_ editor = open();
		editor.findViewById(R.id.RotateBack).performClick();
		editor.findViewById(R.id.RotateBack).performClick();
		// Two clicks give 180, so each click turns 90 degrees.
		assertEquals(180f, editor.findViewById(R.id.backgroundImage).getRotation(), 0f);
	}

	@Test
	public void everyThirdCountedClickShowsAnAd() throws Exception {
		Happy_PhotoEdit_Activity_ editor = open();
		// clickCount is static and shared, so it is reset for a known start.
		ClickTracker.clickCount = 1;
		ShadowLog.reset();
		for (int click = 1; click <= 6; click++) {
			editor.findViewById(R.id.pixelEffect).performClick();
			// Integer division: clicks 1 and 2 give 0 ads, 3 to 5 give 1, and 6 gives 2, each
			// logged under AdManager.
			assertEquals(click / 3, ShadowLog.getLogsForTag("AdManager").size());
		}
	}
}
