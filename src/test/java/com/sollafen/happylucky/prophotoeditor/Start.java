/*
 * Opens the editor the way the app itself does: the launcher asks for an ACTION_PICK result, the
 * answer is a content URI served by Photos, and the editor is built from the intent the launcher
 * then starts. The other helpers make a two-colour photo, multi-pointer touch events and taps, and
 * render views to bitmaps for pixel checks. The fixed 400 by 640 dp qualifier keeps the tests'
 * pixel coordinates the same from run to run.
 */
package com.sollafen.happylucky.prophotoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start under Robolectric: runs the launcher, answers its gallery pick with the photo given
 * as -Dphoto, opens the editor the launcher asks for and writes the editor's screen to -Dscreen.
 * The tests open the editor the same way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h640dp")
public class Start {

	/**
	 * The gallery: content://photos/<path> resolves to the file at path in the DATA column. Under
	 * any other authority it is an app that knows no file paths and only serves the content.
	 */
	public static class Photos extends ContentProvider {

		/**
		 * Returning true tells the framework the provider loaded.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Any other authority answers with a cursor that has only a DISPLAY_NAME column and no
			// rows, so no file path can be read from it.
			if (!"photos".equals(uri.getAuthority())) {
				return new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME });
			}
			// The caller's projection names the columns and the one row holds the URI path;
			// MatrixCursor rejects a row whose length differs from the column count, so this suits
			// a one-column projection.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { uri.getPath() });
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports the same type.
			return "image/*";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The gallery's answer to a pick of file. */
	static Intent picked(File file) {
		return picked(file, "photos");
	}

	static Intent picked(File file, String authority) {
		Robolectric.setupContentProvider(Photos.class, authority);
		return new Intent().setData(Uri.parse("content://" + authority + file.getAbsolutePath()));
	}

	/**
	 * The launcher's first result request must be ACTION_PICK; receiveResult delivers the pick,
	 * after which the next plain start is the editor's intent, and setup takes the editor through
	 * create, start, resume and visible.
	 */
	static Happy_PhotoEdit_Activity_ open(File photo) {
		ShadowActivity launcher = shadowOf(Robolectric.setupActivity(Happy_Start_Activity_.class));
		Intent pick = launcher.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		launcher.receiveResult(pick, Activity.RESULT_OK, picked(photo));
		return Robolectric.buildActivity(Happy_PhotoEdit_Activity_.class, launcher.getNextStartedActivity())
				.setup().get();
	}

	/** The test photo: left half LEFT, right half RIGHT. */
	static final int LEFT = Color.rgb(200, 40, 40), RIGHT = Color.rgb(40, 60, 250);

	/**
	 * The whole 100 by 100 bitmap is filled with LEFT, then only columns 50 to 99 are painted
	 * RIGHT through the clip.
	 */
	static Happy_PhotoEdit_Activity_ open() throws IOException {
		Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(LEFT);
		Canvas canvas = new Canvas(photo);
		canvas.clipRect(50, 0, 100, 100);
		canvas.drawColor(RIGHT);
		return open(write(photo, "photo.png"));
	}

	/**
	 * Throws ClassCastException when the drawable is not a BitmapDrawable.
	 */
	static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** A touch event with one pointer for each pair of coordinates. */
	static MotionEvent event(int action, float... xy) {
		// Integer division drops an odd trailing coordinate; four values give two pointers with
		// ids 0 and 1.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Down and event time are both now; meta state, buttons, device, edge flags, source and
		// flags are 0, with precision 1.
		return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	static void tap(View view, float x, float y) {
		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
		// The click a touch up causes is posted rather than run at once; idling runs it before the
		// caller checks the result.
		ShadowLooper.idleMainLooper();
	}

	static File write(Bitmap bitmap, String name) throws IOException {
		// The same name overwrites the earlier file in the temporary directory.
		File file = new File(System.getProperty("java.io.tmpdir"), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect and the pixels come back
			// unchanged.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	static Bitmap draw(View view) {
		// The view must already be laid out: a width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void start() throws IOException {
		// The photo property must be set; without it the File constructor gets null and throws.
		Happy_PhotoEdit_Activity_ editor = open(new File(System.getProperty("photo")));
		ShadowLooper.idleMainLooper();
		// Without the screen property the picture goes to screen.png in the working directory.
		File screen = new File(System.getProperty("screen", "screen.png")).getAbsoluteFile();
		Bitmap bitmap = draw(editor.getWindow().getDecorView());
		try (FileOutputStream out = new FileOutputStream(screen)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Editor screen written to " + screen);
	}
}
