/*
 * A TextView that shows emoji images in place of their text. setEmojiText routes plain or spanned
 * text through EmoticonUtils.getSmiledText. convertedText rewrites tags with EmojiUtils.convertTag
 * and parses the result as HTML, resolving each image through EmojiImageGetter.
 */
package com.solberix.emoji.custom;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solberix.customemoji.R;

public class EmojiTextView extends TextView {

	Context context;
	int emojiSize;

	public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// The dimension is truncated to whole pixels; all three constructors set it, since
		// EmojiImageGetter reads it when sizing images.
		emojiSize = (int) context.getResources().getDimension(
				R.dimen.emoji_size);
	}

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		emojiSize = (int) context.getResources().getDimension(
				R.dimen.emoji_size);
	}

	public EmojiTextView(Context context) {
		super(context);
		this.context = context;
		emojiSize = (int) context.getResources().getDimension(
				R.dimen.emoji_size);
	}

	// this method will replace the emoji unicode with corresponding emoji image
	public void setEmojiText(String text) {

		setText(EmoticonUtils.getSmiledText(context, text));

	}
	
	public void setEmojiText(SpannableString span) {

		setText(EmoticonUtils.getSmiledText(context, span));

	}

	/**
	 * Created during construction around this view, and it reads emojiSize only when an image is
	 * actually resolved.
	 */
	private Html.ImageGetter imageGetter = new EmojiImageGetter(this);

	// converts the tags in the string and returns it with the emoji images
	public CharSequence convertedText(String text) {
		return Html.fromHtml(EmojiUtils.convertTag(text),
				imageGetter, null);

	}



}
