/*
 * Splits the full emoticon list into pages of PAGE_SIZE and builds each ViewPager page as a grid.
 * For each page it inflates the grid layout and copies that page's slice into a new list. It then
 * hands the slice to an EmoticonsGridAdapter, along with the page number and the shared
 * KeyClickListener.
 */
package com.solberix.emoji.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.solberix.customemoji.R;
import com.solberix.emoji.adapter.EmoticonsGridAdapter.KeyClickListener;

import java.util.ArrayList;

public class EmoticonsPagerAdapter extends PagerAdapter {

	// Number of emoticons per page
	static final int PAGE_SIZE = 58;
	private ArrayList emoticons;
	Activity activity;
	KeyClickListener keyClickListener;

	public EmoticonsPagerAdapter(Activity activity, ArrayList emoticons,
			KeyClickListener keyClickListener) {
		super();
		this.emoticons = emoticons;
		this.activity = activity;
		this.keyClickListener = keyClickListener;
	}

	@Override
	public int getCount() {
		// Rounds up so a partly filled last page still counts: 120 emoticons give ceil(120 / 58) =
		// 3 pages.
		return (int) Math.ceil(emoticons.size() / (double) PAGE_SIZE);
	}

	@Override
	public Object instantiateItem(View collection, int position) {

		View layout = activity.getLayoutInflater().inflate(
				R.layout.emoticons_grid, null);
		int startIndex = position * EmoticonsPagerAdapter.PAGE_SIZE;
		ArrayList smiles = new ArrayList();
		// Stops at the page end or the list end, whichever comes first; page 2 of 120 holds
		// indices 116 to 119.
		for (int i = startIndex;  i < startIndex + EmoticonsPagerAdapter.PAGE_SIZE
				&& i < emoticons.size(); i++) {
			smiles.add(emoticons.get(i));
		}

		GridView gridView = (GridView) layout.findViewById(R.id.emoticons_grid);
		gridView.setAdapter(new EmoticonsGridAdapter(activity
				.getApplicationContext(),
				smiles, position,
				keyClickListener));
		((ViewPager) collection).addView(layout);
		return layout;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated layout itself as the page key, so an identity
		// comparison is enough.
		return view == object;
	}

}
