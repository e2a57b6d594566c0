package com.solberix.videochat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solberix.cc.plugins.VideoChat;

/**
 * Listens for a broadcast while the outgoing-call screen is waiting, then starts the video call in
 * that screen's room and closes the screen.
 */
class VideoCallReceiver extends BroadcastReceiver {

    final OutgoingCallActivity activity;

    VideoCallReceiver(OutgoingCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The match is case-insensitive, and broadcasts about other callers are ignored.
        if (intent.getStringExtra("CALLER_ID").equalsIgnoreCase(activity.callerId)) {
        	VideoChat.startVideoCall(activity.roomName, true, true, activity,
					VideoChatActivity.class, activity.callerId);
        	activity.finish();
        }
    }
}
