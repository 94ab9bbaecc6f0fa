/*
 * Loads the saved PNG by name from the Jewellery folder on external storage. It shares the same
 * file through a chooser of ACTION_SEND apps.
 */
package com.sollafen.happylucky.prophotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the picture the editor saved last, with a button that shares it.
 */
public class Happy_SaveImgShare_Activity_ extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.happy_saveimgshare_activity_);
		// Reads the static savedFileName, so a save must have set it before this screen starts.
		final File savedFile = new File(Environment.getExternalStorageDirectory() + "/Jewellery",
				Happy_PhotoEdit_Activity_.savedFileName);
		((ImageView) findViewById(R.id.savedImage)).setImageBitmap(BitmapFactory.decodeFile(savedFile.getPath()));
		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedFile));
				startActivity(Intent.createChooser(shareIntent, "Share Image"));
			}
		});
	}
}
