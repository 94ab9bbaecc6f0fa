package com.sollafen.happylucky.prophotoeditor.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad network: it only logs, under the tag "AdManager", and shows nothing.
 */
public class AdManager {

	private static final String TAG = "AdManager";

	public static void init(Activity activity) {
		Log.i(TAG, "init " + activity.getClass().getSimpleName());
	}

	public static void showAd(Context context) {
		Log.i(TAG, "showAd");
	}
}
