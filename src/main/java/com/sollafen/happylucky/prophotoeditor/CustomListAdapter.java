/*
 * Shows one ImageView per entry of items, with the drawable chosen by imageId. Subclasses change
 * only imageId; the number of rows is always items.length. Each imageId must therefore exist for
 * every position below that length.
 */
package com.sollafen.happylucky.prophotoeditor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The sticker categories, each shown by its first sticker. The other lists of pictures change
 * only the picture at a position.
 */
public class CustomListAdapter extends BaseAdapter {

	private final Context context;
	private final String[] items;

	public CustomListAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are cast to ImageView, which holds because this adapter only makes
		// ImageViews.
		ImageView image = convertView == null ? new ImageView(context) : (ImageView) convertView;
		image.setAdjustViewBounds(true);
		// The image is set on every bind, since a recycled view still shows its old position's
		// picture.
		image.setImageResource(imageId(position));
		return image;
	}

	protected int imageId(int position) {
		// Looks up every sticker of the category to take the first, so each category needs at
		// least a sticker<position>_0 drawable.
		return StickerAdapter.stickerIds(context, position)[0];
	}
}
