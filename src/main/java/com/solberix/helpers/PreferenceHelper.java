package com.solberix.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ProgressBar;

import com.solberix.factories.URLFactory;

/**
 * Keeps the application context and the app's shared preferences, and starts the initial
 * settings download.
 */
public class PreferenceHelper {

	private static Context context;
	private static SharedPreferences preferences;

	/** Activity and progress bar handed on to the initial settings handler. */
	public static Activity activity;
	public static ProgressBar progressBar;

	public static void initialize(Context appContext) {
		context = appContext;
		preferences = appContext.getSharedPreferences("cometchat", Context.MODE_PRIVATE);
	}

	public static Context getContext() {
		return context;
	}

	public static boolean contains(String key) {
		return preferences.contains(key);
	}

	public static String get(String key) {
		return preferences.getString(key, null);
	}

	public static void save(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public static void removeKey(String key) {
		preferences.edit().remove(key).commit();
	}

	/**
	 * Downloads the settings (language, config, css, header image) of the server.
	 */
	public static void initializeJsonPhp(String screenType, boolean autoStart) {
		AjaxHelper ajaxHelper = new AjaxHelper(URLFactory.getJsonPhpURL(), new InitialSettingsHandler(autoStart));
		ajaxHelper.addNameValuePair("screen", screenType);
		ajaxHelper.execute();
	}

	public static void callToSaveAppLogo(Activity activity, ProgressBar progressBar) {
		PreferenceHelper.activity = activity;
		PreferenceHelper.progressBar = progressBar;
	}

	/**
	 * Removes the session of the logged-in user. The remembered credentials stay.
	 */
	public static void cleanUp() {
		String[] keys = { "LOGGED_IN", "BASE_DATA", "USER_ID", "FIRST_NAME", "LAST_NAME", "LAST_START_INDEX_PUBNUB", "COMET_CHANNEL",
				"CURRENT_CHATROOM_ID", "CURRENT_CHATROOM_PASSWORD" };
		for (String key : keys) {
			removeKey(key);
		}
	}
}
