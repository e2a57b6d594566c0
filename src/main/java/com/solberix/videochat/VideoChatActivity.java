/*
 * Runs the video chat for ROOM_NAME with the buddy in CALLER_ID. It starts the local media through
 * ConferenceWrapper with a MediaStartCallback, and shows the remote video when the other user
 * links up. Hanging up, pressing back or the other side's end broadcast finishes it, and onDestroy
 * stops the conference.
 */
package com.solberix.videochat;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brivevex.chat.R;
import com.solberix.factories.URLFactory;
import com.solberix.helpers.AjaxHelper;
import com.solberix.utils.SessionData;
import com.solberix.utils.SuperActivity;

/**
 * The video chat of a call with the buddy named by CALLER_ID in the room ROOM_NAME. It ends when
 * either user hangs up.
 */
public class VideoChatActivity extends SuperActivity {

	/** The STUN/TURN servers of the conference; none, the calls here link directly. */
	static String[] configuration = new String[0];

	ConferenceWrapper conference;
	String roomId;
	String userId;
	String signallingUrl;
	String callerId;
	private CallEndReceiver callEndReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_chat);
		roomId = getIntent().getStringExtra("ROOM_NAME");
		callerId = getIntent().getStringExtra("CALLER_ID");
		// The session's own user id, as a string.
		userId = String.valueOf(SessionData.getInstance().getId());
		signallingUrl = URLFactory.getSignallingURL();

		callEndReceiver = new CallEndReceiver(this, callerId);
		LocalBroadcastManager.getInstance(this).registerReceiver(callEndReceiver, new IntentFilter("VIDEO_CALL_ENDED"));
		// Tells the server the call ended, then finishes. The media is torn down in onDestroy.
		findViewById(R.id.btn_hang_up).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AjaxHelper ajaxHelper = new AjaxHelper(URLFactory.getAVChatURL());
				ajaxHelper.addNameValuePair("action", "end");
				ajaxHelper.addNameValuePair("room", roomId);
				ajaxHelper.execute();
				finish();
			}
		});

		conference = new ConferenceWrapper(this);
		// Audio and video default to on when the intent leaves them out.
		conference.startLocalMedia(getIntent().getBooleanExtra("AUDIO", true), getIntent().getBooleanExtra("VIDEO", true),
				new MediaStartCallback(this));
	}

	@Override
	public void onBackPressed() {
		findViewById(R.id.btn_hang_up).performClick();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(callEndReceiver);
		// stop returns at once, because its teardown runs on its own thread.
		conference.stop();
		super.onDestroy();
	}

	/**
	 * Must run on the UI thread; ConferenceWrapper posts its call there.
	 */
	void showRemoteVideo(View remoteVideo) {
		((ViewGroup) findViewById(R.id.fl_remote_video)).addView(remoteVideo);
	}

	/**
	 * Posts to the UI thread, so it may be called from any thread, as ConferenceCallback does.
	 */
	void showErrorMessage(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(VideoChatActivity.this, message, Toast.LENGTH_LONG).show();
			}
		});
	}
}
