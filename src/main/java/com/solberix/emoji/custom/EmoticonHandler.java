/*
 * Keeps emoji image spans in an EditText whole. Inserting places a span over the inserted text,
 * and an edit touching any part of an emoji removes all of its text. beforeTextChanged records the
 * image spans overlapping the replaced range. afterTextChanged then drops those spans and deletes
 * whatever text they still cover. The pending list is the only state carried between the two
 * callbacks.
 */
package com.solberix.emoji.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.solberix.customemoji.R;

import java.util.ArrayList;
import java.util.Iterator;

public class EmoticonHandler implements TextWatcher {
	private final ArrayList spansToRemove = new ArrayList();
	private final EditText editText;
	private int emojiSize;

	public EmoticonHandler(EditText editText, Context c) {
		this.editText = editText;
		this.editText.addTextChangedListener(this);
		emojiSize = (int) c.getResources().getDimension(R.dimen.emoji_size);
	}

	public void insert(String string, Drawable drawable) {
		drawable.setBounds(0, 0, emojiSize, emojiSize);
		ImageSpan imageSpan = new ImageSpan(drawable,
				DynamicDrawableSpan.ALIGN_BASELINE);
		final int selectionStart = editText.getSelectionStart();
		final int selectionEnd = editText.getSelectionEnd();
		final Editable editableText = editText.getEditableText();
		// The span starts at the old selection start because the replacement puts the string
		// there, over any selected text.
		editableText.replace(selectionStart, selectionEnd, string);
		editableText.setSpan(imageSpan, selectionStart, selectionStart
				+ string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// A pure insertion (count 0) cannot cut into an existing emoji, so nothing is recorded.
		if (count > 0) {
			final int end = start + count;
			final Editable editableText = editText.getEditableText();
			final ImageSpan[] spans = editableText.getSpans(start, end,

			ImageSpan.class);
			for (ImageSpan span : spans) {
				final int spanStart = editableText.getSpanStart(span);
				final int spanEnd = editableText.getSpanEnd(span);
				if (spanStart < end && spanEnd > start) {
					spansToRemove.add(span);
				}

			}

		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		final Editable editableText = editText.getEditableText();
		// A copy is iterated and the list cleared first, because each delete below edits the same
		// text and re-enters this watcher.
		final Iterator iterator = new ArrayList(spansToRemove).iterator();
		spansToRemove.clear();
		while (iterator.hasNext()) {
			final ImageSpan span = (ImageSpan) iterator.next();
			final int spanStart = editableText.getSpanStart(span);
			final int spanEnd = editableText.getSpanEnd(span);
			editableText.removeSpan(span);
			// Example: an emoji at 5..7 whose character 6 was deleted now covers 5..6, so
			// character 5 is deleted too; an empty span has nothing left.
			if (spanStart != spanEnd) {
				editableText.delete(spanStart, spanEnd);

			}

		}

		spansToRemove.clear();

	}

}
