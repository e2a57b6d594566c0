/*
 * Closes the create-chatroom activity when the attached view is clicked, by calling finish on it.
 */
package com.brivevex.chat;

import android.view.View;

class FinishClickListener implements android.view.View.OnClickListener {
	
	final CreateChatroomActivity activity;

	FinishClickListener(CreateChatroomActivity createchatroomactivity) {
		this.activity = createchatroomactivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
