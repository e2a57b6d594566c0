/*
 * Walks the message with one regex. It copies the text between tags and replaces each tag with
 * either an image span or its title.
 */
package com.solberix.cc.plugins;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.brivevex.chat.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Draws the smiley tags of server messages, <img ... src=".../NAME.png" ...>, as the drawable
 * NAME of the given drawable class. A tag with no such drawable shows its title.
 */
public class Smilies {

	/**
	 * Group 1 is the src file name after the last slash, up to its first dot: src="/x/smile.png"
	 * gives smile.
	 */
	private static final Pattern IMAGE_TAG = Pattern.compile(
			"<img[^>]*?src=\"(?:[^\"]*/)?([^\"/.]+)[^\"]*\"[^>]*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern TITLE = Pattern.compile("title=\"([^\"]*)\"");

	public static CharSequence convertImageTagToEmoji(String message, Context context, boolean isChatroom,
			Class drawableClass) {
		SpannableStringBuilder text = new SpannableStringBuilder();
		int emojiSize = (int) context.getResources().getDimension(R.dimen.emoji_size);
		Matcher tag = IMAGE_TAG.matcher(message);
		int end = 0;
		// end marks the first character not yet copied, so each pass first copies the plain text
		// before the tag.
		while (tag.find()) {
			text.append(message, end, tag.start());
			end = tag.end();
			try {
				// Looks the name up by reflection as a static int field of drawableClass. A
				// missing field throws and lands in the catch.
				Drawable drawable = context.getResources().getDrawable(drawableClass.getField(tag.group(1)).getInt(null));
				drawable.setBounds(0, 0, emojiSize, emojiSize);
				int start = text.length();
				text.append(tag.group(1));
				text.setSpan(new ImageSpan(drawable), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				// Searches only the matched tag. A tag with no title is dropped from the text.
				Matcher title = TITLE.matcher(tag.group());
				if (title.find()) {
					text.append(title.group(1));
				}
			}
		}
		text.append(message, end, message.length());
		return text;
	}
}
