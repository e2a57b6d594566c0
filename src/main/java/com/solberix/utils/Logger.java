/*
 * Writes error messages to the Android log under one fixed tag; String.valueOf makes a null
 * message log as the text "null".
 */
package com.solberix.utils;

import android.util.Log;

public class Logger {

	public static void error(String message) {
		Log.e("CometChat", String.valueOf(message));
	}
}
