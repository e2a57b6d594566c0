/*
 * Turns emoji text into image spans. A static block builds one literal regex per key of the shared
 * unicode-to-drawable map, each paired with its drawable resource id. addSmiles scans a spannable
 * with every pattern and puts an ImageSpan over each match. getSmiledText wraps any text in a new
 * Spannable before doing so. replaceUnicode separately finds escaped unicode sequences in a
 * string, prints them and replaces them.
 */
package com.solberix.emoji.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.solberix.customemoji.R;
import com.solberix.emoji.mapping.EmojiHashmapUnicodeToDrawable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonUtils {

	private static final Spannable.Factory spannableFactory = Spannable.Factory
			.getInstance();

	private static final Map patternMap = new HashMap();
	private static HashMap emojiMap = new HashMap();
	private static HashMap spannableCache = new HashMap();

	static {

		emojiMap = EmojiHashmapUnicodeToDrawable.emojiMap;

		for (Map.Entry entry : (Set<Map.Entry>) emojiMap.entrySet())
			addPattern(patternMap, (String) entry.getKey(),
					((Integer) entry.getValue()).intValue());

	}

	private static void addPattern(Map map, String smile, int resource) {
		// Quoting makes each key match literally, so characters like '*' or '#' are not regex
		// syntax.
		map.put(Pattern.compile(Pattern.quote(smile)), Integer.valueOf(resource));

	}

	// special method which will directly put the appropriate drawable from the
	// given map of string emoji unicode and drawable emoji
	public static Spannable addSmiles(Context context, Spannable spannable) {
		// Only the most recently processed spannable is remembered, because the cache is cleared
		// before each put.
		if (spannableCache.containsKey(spannable))
			return (Spannable) spannableCache.get(spannable);
		else {
			final int emojiSize = (int) context.getResources().getDimension(
					R.dimen.emoji_size);

			for (Map.Entry entry : (Set<Map.Entry>) patternMap.entrySet()) {

				Matcher matcher = ((Pattern) entry.getKey())
						.matcher(spannable);

				while (matcher.find()) {
					boolean set = true;
					ImageSpan spans[] = spannable.getSpans(
							matcher.start(), matcher.end(), ImageSpan.class);
					int count = spans.length;
					// A span reaching outside the match blocks it. When one key contains another,
					// the longer wins in either pattern order: its match swallows the shorter
					// span, while a shorter match inside a longer span is skipped.
					for (int i = 0; i < count; i++) {

						ImageSpan span = spans[i];
						// spans lying fully inside the match are replaced
						if (spannable.getSpanStart(span) >= matcher.start()
								&& spannable.getSpanEnd(span) <= matcher
										.end()) {
							spannable.removeSpan(span);
							continue;
						}
						set = false;
						break;
					}

					if (set) {

						final Drawable drawable = context.getResources()
								.getDrawable(
										((Integer) entry.getValue())
												.intValue());

						drawable.setBounds(0, 0, emojiSize, emojiSize);

						spannable.setSpan(new ImageSpan(drawable),
								matcher.start(), matcher.end(),

								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					}

				}

			}

			spannableCache.clear();
			spannableCache.put(spannable, spannable);

			return spannable;

		}

	}

	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = spannableFactory.newSpannable(text);
		// addSmiles edits this spannable in place, so its return value is not needed.
		addSmiles(context, spannable);
		return spannable;

	}
	
	public static String replaceUnicode(String input) {

		System.out.println("\\\\u[0-9a-zA-Z]{4}\\\\u[0-9a-zA-Z]{4}\\\\u[0-9a-zA-Z]{4}\\\\u[0-9a-zA-Z]{4}|\\\\u[0-9a-zA-Z]{4}\\\\u[0-9a-zA-Z]{4}\\\\u[0-9a-zA-Z]{4}|\\\\u[0-9a-zA-Z]{4}\\\\u[0-9a-zA-Z]{4}|\\\\u[0-9a-zA-Z]{4}|[0-9#]{1}\\\\u[0-9a-zA-Z]{4}|\\\\[0-9]{3}");
		
		Pattern pattern=Pattern.compile("\\\\u[0-9a-zA-Z]{4}\\\\u[0-9a-zA-Z]{4}\\\\u[0-9a-zA-Z]{4}\\\\u[0-9a-zA-Z]{4}|\\\\u[0-9a-zA-Z]{4}\\\\u[0-9a-zA-Z]{4}\\\\u[0-9a-zA-Z]{4}|\\\\u[0-9a-zA-Z]{4}\\\\u[0-9a-zA-Z]{4}|\\\\u[0-9a-zA-Z]{4}|[0-9#]{1}\\\\u[0-9a-zA-Z]{4}|\\\\[0-9]{3}");
		
		Matcher m=pattern.matcher(input);
		while(m.find()){
			System.out.print("Start" + m.start());
			System.out.print("End" + m.end());
			System.out.print("find ::: " +m.group());
		}
				
	    // replaceAll resets the matcher after the logging loop, then replaces each match with "[",
	    // newline, carriage return, "]".
	    return m.replaceAll("[\n\r]");
	}

}
