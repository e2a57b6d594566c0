/*
 * Static helpers for screen size, network state, word capitalisation and message time formatting;
 * isConnected needs PreferenceHelper to be initialized first.
 */
package com.solberix.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solberix.helpers.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {

	/**
	 * Returns "tablet" on large screens, else "mobile".
	 */
	public static String getScreenType(Context context) {
		// The mask keeps the size bits; large and xlarge count as tablet, so an xlarge screen (4 ≥
		// 3) gives "tablet" and a normal one (2) gives "mobile".
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "mobile";
	}

	public static boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) PreferenceHelper.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Capitalises the first letter of each word.
	 */
	public static String ucWords(String text) {
		StringBuilder builder = new StringBuilder(text.length());
		boolean start = true;
		for (char c : text.toCharArray()) {
			builder.append(start ? Character.toUpperCase(c) : c);
			// Only a character following whitespace is raised and the others stay as they are, so
			// "hello wORLD" becomes "Hello WORLD".
			start = Character.isWhitespace(c);
		}
		return builder.toString();
	}

	/**
	 * Formats a message time, given in seconds since the epoch, for display.
	 */
	public static String convertTimestampToDate(long timestamp) {
		// Seconds become milliseconds before formatting in the device's locale and time zone, e.g.
		// 90 becomes 90000.
		return new SimpleDateFormat("dd MMM, hh:mm a", Locale.getDefault()).format(new Date(timestamp * 1000L));
	}
}
