package com.solberix.cc.plugins;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the video chat of a call.
 */
public class VideoChat {

	/**
	 * Opens the video chat screen for the call's room with the other user, sending audio and/or
	 * video as asked.
	 */
	public static void startVideoCall(String roomName, boolean audio, boolean video, Activity activity,
			Class<?> activityClass, String callerId) {
		Intent intent = new Intent(activity, activityClass);
		intent.putExtra("ROOM_NAME", roomName);
		intent.putExtra("CALLER_ID", callerId);
		intent.putExtra("AUDIO", audio);
		intent.putExtra("VIDEO", video);
		activity.startActivity(intent);
	}
}
