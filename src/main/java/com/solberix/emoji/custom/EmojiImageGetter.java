/*
 * Treats each image source from parsed HTML as a drawable resource name in the view's own package.
 * It returns that drawable sized to the view's square emoji size.
 */
package com.solberix.emoji.custom;

import android.graphics.drawable.Drawable;
import android.text.Html;

class EmojiImageGetter implements Html.ImageGetter {
	final EmojiTextView textView;

	EmojiImageGetter(EmojiTextView textView) {
		this.textView = textView;
	}

	@Override
	public Drawable getDrawable(String source) {
		final int id = textView.getResources().getIdentifier(source,
				"drawable", textView.context.getPackageName());
		final Drawable emoji = textView.getResources().getDrawable(id);
		emoji.setBounds(0, 0, textView.emojiSize, textView.emojiSize);
		return emoji;
	}
}
