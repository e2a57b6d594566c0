package com.solberix.emoji.mapping;

import com.solberix.customemoji.R;

import java.util.HashMap;

/**
 * The emoji the app draws: each one's text (its code point) and its drawable, named emoji_ and
 * the code point in hex.
 */
public class EmojiHashmapUnicodeToDrawable {

	public static HashMap<String, Integer> emojiMap = new HashMap<String, Integer>();

	static {
		emojiMap.put("\uD83D\uDE00", R.drawable.emoji_1f600);
		emojiMap.put("\uD83D\uDE02", R.drawable.emoji_1f602);
		emojiMap.put("\uD83D\uDE09", R.drawable.emoji_1f609);
		emojiMap.put("\uD83D\uDE0D", R.drawable.emoji_1f60d);
		emojiMap.put("\uD83D\uDE22", R.drawable.emoji_1f622);
		emojiMap.put("\uD83D\uDC4D", R.drawable.emoji_1f44d);
	}
}
