package com.solberix.videochat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes a call's screen when the other user rejects, cancels or ends the call.
 */
class CallEndReceiver extends BroadcastReceiver {

	private final Activity activity;
	private final String callerId;

	CallEndReceiver(Activity activity, String callerId) {
		this.activity = activity;
		this.callerId = callerId;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (callerId.equals(intent.getStringExtra("CALLER_ID"))) {
			activity.finish();
		}
	}
}
