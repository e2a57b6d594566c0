package com.solberix.emoji.custom;

import android.text.TextUtils;

import com.solberix.emoji.mapping.EmojiHashmapUnicodeToDrawable;

/**
 * Turns text into HTML in which each known emoji is an img tag naming its drawable.
 */
public class EmojiUtils {

	public static String convertTag(String text) {
		StringBuilder html = new StringBuilder();
		for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
			int codePoint = text.codePointAt(i);
			String character = new String(Character.toChars(codePoint));
			if (EmojiHashmapUnicodeToDrawable.emojiMap.containsKey(character)) {
				html.append("<img src=\"emoji_").append(Integer.toHexString(codePoint)).append("\">");
			} else {
				html.append(TextUtils.htmlEncode(character));
			}
		}
		return html.toString();
	}
}
