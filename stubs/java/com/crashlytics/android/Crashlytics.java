// Stand-in for the crash-reporting service's client (not served by any registry): reports nothing.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

	public static void start(Context context) {
	}
}
