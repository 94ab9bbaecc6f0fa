/*
 * Robolectric tests of saving, sharing and the exit dialog. The save helper clicks Save, checks
 * the toast and that the editor closes. It then builds the share screen from the intent the editor
 * started. saved gives the same path the share screen reads.
 */
package com.sollafen.happylucky.prophotoeditor;

import static com.sollafen.happylucky.prophotoeditor.Start.open;
import static com.sollafen.happylucky.prophotoeditor.Start.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

	/** Saves, checks the editor closed, and opens the share screen it started. */
	static Activity save(Happy_PhotoEdit_Activity_ editor) {
		editor.findViewById(R.id.Save).performClick();
		assertEquals("Photo Saved", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
		Intent next = shadowOf(editor).getNextStartedActivity();
		assertEquals(Happy_SaveImgShare_Activity_.class.getName(), next.getComponent().getClassName());
		// The share screen is built from the very intent the editor started.
		return Robolectric.buildActivity(Happy_SaveImgShare_Activity_.class, next).setup().get();
	}

	static File saved() {
		return new File(Environment.getExternalStorageDirectory() + "/Jewellery", Happy_PhotoEdit_Activity_.savedFileName);
	}

	@Test
	public void saveWritesTheCanvasAndShowsItOnTheShareScreen() throws Exception {
		Happy_PhotoEdit_Activity_ editor = open();
		View canvas = editor.findViewById(R.id.Convas);
		Activity share = save(editor);
		// The saved name is image, digits, then .png.
		assertTrue(Happy_PhotoEdit_Activity_.savedFileName.matches("image\\d+\\.png"));
		Bitmap picture = BitmapFactory.decodeFile(saved().getPath());
		assertEquals(canvas.getWidth(), picture.getWidth());
		// x 20 at mid-height lies on the left half of the photo.
		int photo = picture.getPixel(20, canvas.getHeight() / 2);
		// Shifting right by 16 and masking takes the red byte; the red must be within 4 of it.
		assertEquals(PhotoTest.underTint(Start.LEFT) >> 16 & 0xff, Color.red(photo), 4);
		// sameAs compares pixels, so the share screen shows the file as saved.
		assertTrue(picture.sameAs(shown((ImageView) share.findViewById(R.id.savedImage))));
	}

	@Test
	public void shareSendsTheSavedPictureOnlyAfterASave() throws Exception {
		Happy_PhotoEdit_Activity_ editor = open();
		editor.findViewById(R.id.ShareImage).performClick();
		// Sharing before any save only shows a toast.
		assertEquals("Save Image First", ShadowToast.getTextOfLatestToast());
		Activity share = save(editor);
		share.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(saved()), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void backAsksBeforeClosingAndClosesAShowingPopupFirst() throws Exception {
		Happy_PhotoEdit_Activity_ editor = open();
		editor.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.no).performClick();
		// No closes the dialog and leaves the editor open.
		assertFalse(exit.isShowing());

		editor.findViewById(R.id.openPopUp).performClick();
		editor.onBackPressed();
		exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.rate).performClick();
		Intent rate = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The rate link carries the package name as its id parameter.
		assertEquals(editor.getPackageName(), rate.getData().getQueryParameter("id"));
		exit.findViewById(R.id.yes).performClick();
		// With the popup open, the first yes only closes the popup.
		assertFalse(editor.popupWindow != null || editor.isFinishing());
		exit.findViewById(R.id.yes).performClick();
		// The second yes closes the editor.
		assertTrue(editor.isFinishing());
	}
}
