/*
 * Shows the ringing call to the buddy in CALLER_ID for room ROOM_NAME. It waits on two local
 * broadcasts, one for acceptance and one for the call's end. Cancelling sends the cancel request
 * and closes the screen.
 */
package com.solberix.videochat;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.brivevex.chat.R;
import com.solberix.factories.URLFactory;
import com.solberix.helpers.AjaxHelper;
import com.solberix.utils.SuperActivity;

/**
 * The ringing call to the buddy named by CALLER_ID, until they accept (VideoCallReceiver opens the
 * video chat), reject it, or the user cancels it.
 */
public class OutgoingCallActivity extends SuperActivity {

	String callerId;
	String roomName;
	private VideoCallReceiver videoCallReceiver;
	private CallEndReceiver callEndReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outgoing_call);
		callerId = getIntent().getStringExtra("CALLER_ID");
		roomName = getIntent().getStringExtra("ROOM_NAME");

		videoCallReceiver = new VideoCallReceiver(this);
		callEndReceiver = new CallEndReceiver(this, callerId);
		// Both receivers are registered here and unregistered in onDestroy. The end receiver
		// closes the screen only for this call's caller id.
		LocalBroadcastManager.getInstance(this).registerReceiver(videoCallReceiver, new IntentFilter("VIDEO_CALL_ACCEPTED"));
		LocalBroadcastManager.getInstance(this).registerReceiver(callEndReceiver, new IntentFilter("VIDEO_CALL_ENDED"));

		findViewById(R.id.btn_cancel_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No handler is given, and the screen closes without waiting for the reply.
				AjaxHelper ajaxHelper = new AjaxHelper(URLFactory.getAVChatURL());
				ajaxHelper.addNameValuePair("action", "cancel");
				ajaxHelper.addNameValuePair("room", roomName);
				ajaxHelper.execute();
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back cancels the call, just as the cancel button does.
		findViewById(R.id.btn_cancel_call).performClick();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(videoCallReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(callEndReceiver);
		super.onDestroy();
	}
}
