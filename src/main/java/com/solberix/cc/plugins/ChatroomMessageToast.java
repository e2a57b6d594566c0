/*
 * Runnable that, when run, shows a long toast in the held context with another chatroom language
 * string read from JsonPhp at that moment.
 */
package com.solberix.cc.plugins;

import android.content.Context;
import android.widget.Toast;

import com.solberix.jsonphp.JsonPhp;

final class ChatroomMessageToast implements Runnable {
	final Context context;

	ChatroomMessageToast(Context context) {
		this.context = context;
	}

	public void run() {
		Toast.makeText(
				context,
				JsonPhp.getInstance().getLang().getChatrooms().get36(),
				Toast.LENGTH_LONG).show();
	}
}
