/*
 * Reads its images from the editor's mask resource array instead of the sticker categories.
 */
package com.sollafen.happylucky.prophotoeditor;

import android.content.Context;

/**
 * The masks, in the editor's maskResIds order, so a position is a mask index.
 */
public class MaskListAdapter extends CustomListAdapter {

	private final Happy_PhotoEdit_Activity_ editor;

	public MaskListAdapter(Context context, String[] items) {
		super(context, items);
		// The cast needs the context to be the editor activity itself.
		this.editor = (Happy_PhotoEdit_Activity_) context;
	}

	@Override
	protected int imageId(int position) {
		return editor.maskResIds[position];
	}
}
