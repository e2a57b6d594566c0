/*
 * Handles a tap on one grid cell by passing that cell's fixed emoticon name and index to the
 * adapter's KeyClickListener.
 */
package com.solberix.emoji.adapter;

import android.view.View;

class GridItemClickListener implements android.view.View.OnClickListener {
	final EmoticonsGridAdapter adapter;
	final String emoticon;
	final int index;

	GridItemClickListener(EmoticonsGridAdapter adapter, String emoticon,
			int index) {
		this.adapter = adapter;
		this.emoticon = emoticon;
		this.index = index;
	}

	@Override
	public void onClick(View view) {
		adapter.keyClickListener.keyClickedIndex(emoticon, index);
	}
}
