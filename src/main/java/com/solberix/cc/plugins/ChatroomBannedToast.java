/*
 * Runnable that, when run, shows a long toast in the held context with a chatroom language string
 * read from JsonPhp at that moment.
 */
package com.solberix.cc.plugins;

import android.content.Context;
import android.widget.Toast;

import com.solberix.jsonphp.JsonPhp;

final class ChatroomBannedToast implements Runnable {
	final Context context;

	ChatroomBannedToast(Context context) {
		this.context = context;
	}

	public void run() {
		Toast.makeText(
				context,
				JsonPhp.getInstance().getLang().getChatrooms().get37(),
				Toast.LENGTH_LONG).show();
	}
}
