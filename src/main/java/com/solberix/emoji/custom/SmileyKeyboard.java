package com.solberix.emoji.custom;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.solberix.emoji.adapter.EmoticonsGridAdapter;
import com.solberix.emoji.adapter.EmoticonsPagerAdapter;
import com.solberix.emoji.mapping.EmojiHashmapUnicodeToDrawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The smiley keyboard of a chat screen: pages of the smily assets shown in a layout of the screen.
 * A picked one goes into the message input as its emoji, drawn in place.
 */
public class SmileyKeyboard implements EmoticonsGridAdapter.KeyClickListener {

	private final Activity activity;
	private final EmoticonHandler emoticonHandler;
	private ViewPager pager;

	public SmileyKeyboard(Activity activity, EditText messageInput) {
		this.activity = activity;
		emoticonHandler = new EmoticonHandler(messageInput, activity);
	}

	/**
	 * Shows the keyboard in parent, or hides it when it is showing.
	 */
	public void showKeyboard(RelativeLayout parent) {
		if (pager == null) {
			ArrayList emoticons = new ArrayList();
			try {
				emoticons.addAll(Arrays.asList(activity.getAssets().list("smily")));
			} catch (IOException e) {
				e.printStackTrace();
			}
			pager = new ViewPager(activity);
			pager.setAdapter(new EmoticonsPagerAdapter(activity, emoticons, this));
			parent.addView(pager, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			parent.setVisibility(View.VISIBLE);
		} else {
			parent.setVisibility(parent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * The asset name is the emoji's code point in hex, e.g. "1f600.png".
	 */
	@Override
	public void keyClickedIndex(String emoticon, int index) {
		String emoji = new String(Character.toChars(Integer.parseInt(emoticon.substring(0, emoticon.indexOf('.')), 16)));
		emoticonHandler.insert(emoji, activity.getResources().getDrawable(EmojiHashmapUnicodeToDrawable.emojiMap.get(emoji)));
	}
}
