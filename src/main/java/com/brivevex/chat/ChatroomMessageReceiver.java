/*
 * Updates an open chatroom screen from broadcasts, choosing the action by which extra the intent
 * carries. For a new message it reloads the room's messages from the database and scrolls to the
 * last one. A downloaded smiley redraws the list, and image or video sending changes nothing.
 */
package com.brivevex.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solberix.utils.SessionData;

class ChatroomMessageReceiver extends BroadcastReceiver {
	
	final ChatroomActivity activity;
	
	ChatroomMessageReceiver(ChatroomActivity chatroomactivity) {
		super();
		this.activity = chatroomactivity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			// The flag is cleared first, for every broadcast, even when no extra matches.
			SessionData.getInstance().setChatroomBroadcastMissed(false);
			if(intent.hasExtra("NEW_MESSAGE")) {
				activity.messages = activity.messagesDb.getAllMessages(activity.chatroomId);
				activity.setMessages(activity.messages);
				activity.chatroomAdapter.notifyDataSetChanged();
				// The count minus one selects the newest row, so with 5 rows, position 4 is shown.
				activity.messageListView.setSelection(activity.chatroomAdapter.getCount()-1);
			}
			else if(intent.hasExtra("IMAGE_SENDING")){
				return;
			}
			else if(intent.hasExtra("UNSUPPORTED_SMILEY_DOWNLOADED")){
				activity.chatroomAdapter.notifyDataSetChanged();
			}
			else if(intent.hasExtra("VIDEO_SENDING")){
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
