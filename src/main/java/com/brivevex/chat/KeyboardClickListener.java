/*
 * Opens the chatroom's smiley keyboard on click. It passes the emoticons parent layout that was
 * captured when the listener was built.
 */
package com.brivevex.chat;

import android.view.View;
import android.widget.RelativeLayout;

class KeyboardClickListener implements android.view.View.OnClickListener {
	
	final RelativeLayout emoticonsParentLayout;
	final ChatroomActivity activity;

	 KeyboardClickListener(ChatroomActivity chatroomactivity, RelativeLayout relativelayout) {
		 this.activity = chatroomactivity;
		 emoticonsParentLayout = relativelayout;
	}

	@Override
	public void onClick(View view) {
		activity.smileyKeyboard.showKeyboard(emoticonsParentLayout);
	}
}
