/*
 * Handles the reply to a chatroom password check, keyed on msg.what: 200 carries the JSON
 * response, and any other code is only logged. On a 200 whose status is none of the three
 * rejection values, it stores the push channel and comet id in the session, leaves a different
 * previously joined chatroom, saves the new room id and password to preferences and starts the
 * chatroom activity. Every branch dismisses ChatroomManager.dialog, so that dialog has to exist
 * before a message arrives.
 */
package com.solberix.cc.plugins;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solberix.helpers.PreferenceHelper;
import com.solberix.jsonphp.JsonPhp;
import com.solberix.utils.Logger;
import com.solberix.utils.SessionData;

import org.json.JSONObject;

final class CheckPasswordHandler extends Handler {

	final SessionData sessionData;
	final int chatroomId;
	final String password;
	final String chatroomName;
	final Activity activity;

	CheckPasswordHandler(SessionData sessionData, int chatroomId, String password, String chatroomName, Activity activity) {
		this.sessionData = sessionData;
		this.chatroomId = chatroomId;
		this.password = password;
		this.chatroomName = chatroomName;
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 200:
			// Here msg.obj must be non-null; its string form is parsed as JSON.
			String response = msg.obj.toString();
			JSONObject responseMainObject;
			try {
				responseMainObject = new JSONObject(response);
				// If "s" or a later key is absent, getString throws into the catch below, so no
				// toast is shown but the dialog still closes.
				String status = responseMainObject.getString("s");

				if (status.equals("BANNED")) {
					Toast.makeText(PreferenceHelper.getContext(), JsonPhp.getInstance().getLang().getChatrooms().get37(),
							Toast.LENGTH_SHORT).show();
				} else if (status.equals("INVALID_PASSWORD")) {
					Toast.makeText(PreferenceHelper.getContext(), JsonPhp.getInstance().getLang().getChatrooms().get23(),
							Toast.LENGTH_SHORT).show();
				} else if (status.equals("INVALID_CHATROOM")) {
					Toast.makeText(PreferenceHelper.getContext(), JsonPhp.getInstance().getLang().getChatrooms().get38(),
							Toast.LENGTH_SHORT).show();
				} else {
					// set the chatroom parse/comet service push channel
					Logger.error("push channel = "
							+ responseMainObject.getString("push_channel"));
					sessionData.setChatroomParseChannel(responseMainObject.getString("push_channel"));
					sessionData.setChatroomCometId(responseMainObject.getString("cometid"));

					// this chatroom is joined and thereby saved in shared pref
					int prevChatroomId = sessionData.getCurrentChatroom();
					// Zero means no chatroom is current; with previous 5 and new 7, room 5 is
					// left, while with previous 5 and new 5 nothing is left.
					if (prevChatroomId != 0 && prevChatroomId != chatroomId) {
						ChatroomManager
								.leaveChatroom(prevChatroomId, "0");
					}

					PreferenceHelper.save("CURRENT_CHATROOM_ID", String
							.valueOf(chatroomId));
					PreferenceHelper.save("CURRENT_CHATROOM_PASSWORD", password);

					// start the chatroom window
					ChatroomManager.startChatroomActivity(chatroomId, chatroomName, activity);

					sessionData.setCurrentChatroomName(chatroomName);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sits after the try, so the dialog closes even when parsing failed.
			ChatroomManager.dialog.dismiss();
			break;
		case 404:
			Logger.error("404 error at checkpassword");
			ChatroomManager.dialog.dismiss();
			break;
		default:
			Logger.error("deault error at checkpassword");
			ChatroomManager.dialog.dismiss();
			break;
		}
	}
}
