/*
 * Opens the gallery picker as soon as it is created. It turns the returned content Uri into a file
 * path through the DATA column. The launcher finishes after any result, whether or not the editor
 * opens.
 */
package com.sollafen.happylucky.prophotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

/**
 * The launcher: picks a photo from the gallery and opens the editor on its file, under "name".
 */
public class Happy_Start_Activity_ extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Request code 1 is not checked when the result comes back.
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or one without data skips to finish with no message.
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			Cursor cursor = getContentResolver().query(data.getData(),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			String path = null;
			if (cursor != null) {
				// getColumnIndex gives -1 when the provider has no DATA column, which leaves path
				// null.
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (cursor.moveToFirst() && column >= 0) {
					path = cursor.getString(column);
				}
				cursor.close();
			}
			// The editor opens a file, so a photo that no file path reaches is not opened.
			if (path == null) {
				Toast.makeText(this, "This photo has no file to open", Toast.LENGTH_LONG).show();
			} else {
				startActivity(new Intent(this, Happy_PhotoEdit_Activity_.class).putExtra("name", path));
			}
		}
		// Runs on every result, so the launcher never stays behind the editor.
		finish();
	}
}
