/*
 * Robolectric shadow of Activity that replaces only showDialog(int, Bundle). It sends the call to
 * the framework method, so managed dialogs get Android's create-then-prepare order.
 */
package com.sollafen.happylucky.prophotoeditor;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's showDialog prepares a managed dialog before creating it, and only once; Android
 * creates it first and prepares it on every show. This hands showDialog back to Android's own code.
 */
@Implements(Activity.class)
public class ManagedDialogShadow extends ShadowActivity {

	@RealObject
	private Activity activity;

	@ForType(Activity.class)
	interface ActivityShowDialog {

		@Direct
		boolean showDialog(int id, Bundle args);
	}

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		return reflector(ActivityShowDialog.class, activity).showDialog(id, args);
	}
}
