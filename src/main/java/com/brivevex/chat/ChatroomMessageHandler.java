/*
 * Handles the server reply to sending a chatroom message. On status 200 the reply's JSON body
 * gives the message its remote id. The message is then saved to the activity's database and shown
 * only if that insert succeeds.
 */
package com.brivevex.chat;

import android.os.Handler;
import android.os.Message;

import com.solberix.pojos.ChatroomMessage;
import com.solberix.utils.Logger;

import org.json.JSONObject;

class ChatroomMessageHandler extends Handler {
	
	final ChatroomMessage chatroomMessage;
	final ChatroomActivity activity;
	
	ChatroomMessageHandler(ChatroomActivity chatroomactivity, ChatroomMessage chatroommessage) {
		super();
		this.activity = chatroomactivity;
		this.chatroomMessage = chatroommessage;
	}
	
	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		// what holds the status code: 200 and 404 are acted on, and any other code is ignored.
		switch(message.what) {
		default:
			return;
		case 200:
			try {
				JSONObject jsonobject = new JSONObject(message.obj.toString());
				chatroomMessage.setRemoteId(jsonobject.getString("id"));
				boolean inserted = activity.messagesDb.insertChatroomMessage(chatroomMessage);
				// insertChatroomMessage returning false leaves the message out of the list.
				if(inserted){
					activity.addMessage(chatroomMessage);
				}
			}
			catch(Exception exception) {
				// A null or malformed body, or a missing "id" key, ends here, so the message is
				// neither stored nor shown.
				exception.printStackTrace();
			}
			return;
		case 404:
			Logger.error("404");
			break;
		}
	}
}
