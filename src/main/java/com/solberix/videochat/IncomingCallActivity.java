/*
 * Shows the incoming call from the buddy in CALLER_ID for room ROOM_NAME and sends the user's
 * answer to the server. When the server confirms an acceptance, the video chat starts. The screen
 * closes once the reply arrives, or earlier when the caller's end broadcast comes.
 */
package com.solberix.videochat;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.solberix.cc.plugins.VideoChat;
import com.solberix.factories.URLFactory;
import com.solberix.helpers.AjaxHelper;
import com.solberix.utils.SuperActivity;

/**
 * A call from the buddy named by CALLER_ID: the user accepts or rejects it in a confirmation
 * window. Accepted, the video chat opens once the server has taken the answer.
 */
public class IncomingCallActivity extends SuperActivity {

	String callerId;
	String roomName;
	private CallEndReceiver callEndReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callerId = getIntent().getStringExtra("CALLER_ID");
		roomName = getIntent().getStringExtra("ROOM_NAME");
		// Closes this screen when the caller cancels before the user answers. Unregistered in
		// onDestroy.
		callEndReceiver = new CallEndReceiver(this, callerId);
		LocalBroadcastManager.getInstance(this).registerReceiver(callEndReceiver, new IntentFilter("VIDEO_CALL_ENDED"));

		IncomingCallWindow window = new IncomingCallWindow(this);
		// Not cancellable, so back presses leave the question open until a button is pressed.
		window.setMessage(getIntent().getStringExtra("MESSAGE")).setCancelable(false);
		window.show();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(callEndReceiver);
		super.onDestroy();
	}

	/**
	 * Posts the answer for this room. AnswerHandler gets the reply and decides what follows.
	 */
	void answer(String action) {
		AjaxHelper ajaxHelper = new AjaxHelper(URLFactory.getAVChatURL(), new AnswerHandler(action));
		ajaxHelper.addNameValuePair("action", action);
		ajaxHelper.addNameValuePair("room", roomName);
		ajaxHelper.execute();
	}

	@SuppressLint("HandlerLeak")
	private class AnswerHandler extends Handler {
		private final String action;

		AnswerHandler(String action) {
			this.action = action;
		}

		@Override
		public void handleMessage(Message msg) {
			// "1" when the call was still ringing
			if (msg.what == 200 && "1".equals(msg.obj) && "accept".equals(action)) {
				// Requests both audio and video, and passes the caller's id so the video chat can
				// close when the caller hangs up.
				VideoChat.startVideoCall(roomName, true, true, IncomingCallActivity.this, VideoChatActivity.class, callerId);
			}
			// Closes whatever the reply: a rejection, a failed request or a call that was no
			// longer ringing.
			finish();
		}
	}
}
