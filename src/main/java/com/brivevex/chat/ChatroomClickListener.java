/*
 * Forwards every click on the view it is attached to to the chatroom activity's action-button
 * handler.
 */
package com.brivevex.chat;

import android.view.View;

class ChatroomClickListener implements android.view.View.OnClickListener {
	
	final ChatroomActivity activity;
	
	ChatroomClickListener(ChatroomActivity chatroomactivity) {
		this.activity = chatroomactivity;
	}
	
	@Override
	public void onClick(View view) {
		activity.onActionButtonClick();
	}
}
