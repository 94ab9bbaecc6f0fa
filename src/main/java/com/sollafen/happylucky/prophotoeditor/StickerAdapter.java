/*
 * Finds sticker drawables by name at run time. The constructor fills all eleven category arrays,
 * but only the chosen category's array feeds imageId. stickerIds is also called by
 * CustomListAdapter for each category's first picture.
 */
package com.sollafen.happylucky.prophotoeditor;

import android.content.Context;

import java.util.ArrayList;

/**
 * The grid of one category's stickers. The drawables sticker<category>_<n> of each category are
 * gathered in category0Ids to category10Ids.
 */
public class StickerAdapter extends CustomListAdapter {

	public Integer[] category0Ids, category1Ids, category2Ids, category3Ids, category4Ids, category5Ids,
			category6Ids, category7Ids, category8Ids, category9Ids, category10Ids;
	private final Integer[] ids;

	/**
	 * items sets the count, so it must not be longer than the category's ids; category must be 0
	 * to 10.
	 */
	public StickerAdapter(Context context, String[] items, int category) {
		super(context, items);
		Integer[][] all = new Integer[11][];
		for (int c = 0; c < all.length; c++) {
			all[c] = stickerIds(context, c);
		}
		category0Ids = all[0];
		category1Ids = all[1];
		category2Ids = all[2];
		category3Ids = all[3];
		category4Ids = all[4];
		category5Ids = all[5];
		category6Ids = all[6];
		category7Ids = all[7];
		category8Ids = all[8];
		category9Ids = all[9];
		category10Ids = all[10];
		ids = all[category];
	}

	/**
	 * Counts up from _0 until getIdentifier returns 0, so numbering must have no gaps. With
	 * sticker3_0, sticker3_1 and sticker3_3, only two ids are found.
	 */
	static Integer[] stickerIds(Context context, int category) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		int id;
		while ((id = context.getResources().getIdentifier("sticker" + category + "_" + ids.size(), "drawable",
				context.getPackageName())) != 0) {
			ids.add(id);
		}
		return ids.toArray(new Integer[0]);
	}

	@Override
	protected int imageId(int position) {
		return ids[position];
	}
}
