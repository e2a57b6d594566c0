/*
 * Shows one page of emoticons as a grid of images and reports taps. Each cell's string is used as
 * a file name under the "smily" assets folder and decoded into a bitmap in getView. The cell is
 * then wired to a GridItemClickListener that forwards the string and its overall index to the
 * KeyClickListener given at construction. The page number passed in is what turns a cell position
 * into that overall index.
 */
package com.solberix.emoji.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solberix.customemoji.R;

import java.io.InputStream;
import java.util.ArrayList;

public class EmoticonsGridAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Emoticon names for this page only; position 0 is the first cell of the page, so getCount and
	 * getItem index it directly.
	 */
	private ArrayList items;

	// Current requested page
	private int pageNumber;

	KeyClickListener keyClickListener;

	// Listener for emoticon selection
	public interface KeyClickListener {

		/**
		 * Receives the emoticon name and its index across all pages, counted from 1: page 0,
		 * position 0 gives 1.
		 */
		void keyClickedIndex(String emoticon, int index);
	}

	public EmoticonsGridAdapter(Context context, ArrayList objects,
			int pageNumber, KeyClickListener itemClickListener) {
		super();
		this.context = context;
		this.items = objects;
		this.pageNumber = pageNumber;
		this.keyClickListener = itemClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as is; only its image and click listener are replaced below,
		// because it may now stand for a different position.
		View gridView = convertView;
		if (gridView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			gridView = inflater.inflate(R.layout.emoticons_item, null);
		}
		final String emoticon = (String) items.get(position);
		// Index from page and position, e.g. page 2, position 3 gives 2 * 58 + 4 = 120.
		final int emoticonIndex = pageNumber * EmoticonsPagerAdapter.PAGE_SIZE + (position + 1);
		ImageView imageView = (ImageView) gridView.findViewById(R.id.item);
		imageView.setImageBitmap(loadBitmap(emoticon));
		imageView.setOnClickListener(new GridItemClickListener(this, emoticon,
				emoticonIndex));
		return gridView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public String getItem(int position) {
		return (String) items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	// Load bitmap from the "smily" assets folder.
	private Bitmap loadBitmap(String emoticon) {
		AssetManager assetManager = context.getAssets();
		InputStream inputStream = null;
		try {
			// A failed open is only logged, which leaves the stream null for the decode below.
			inputStream = assetManager.open("smily/" + emoticon);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, null);
		// The stream is closed only if it was opened; the decoded bitmap no longer needs it.
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

}
