/*
 * Runs a polling loop on the main thread for the current chatroom. Each pass posts the current
 * room id to the chatroom heartbeat endpoint, stores the reply's chatrooms and messages in the
 * local tables, then sends local broadcasts so the lists and chat refresh. The next pass is posted
 * only once a reply is handled, so a loop has one request in flight at a time. start and stop
 * toggle running and bump a generation number that lets replies from an earlier loop be dropped.
 */
package com.solberix.heartbeats;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solberix.cc.plugins.ChatroomManager;
import com.solberix.factories.URLFactory;
import com.solberix.helpers.AjaxHelper;
import com.solberix.helpers.PreferenceHelper;
import com.solberix.models.ChatroomListModel;
import com.solberix.models.ChatroomMessageModel;
import com.solberix.utils.Logger;
import com.solberix.utils.SessionData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Polls the server for the chatroom list and the new messages of the current chatroom.
 */
public class HeartbeatChatroom {

	private static final long INTERVAL_MS = 3000;
	private static HeartbeatChatroom instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean running;
	/**
	 * Incremented on each start; each reply handler keeps the value from when its request was
	 * sent, and its reply is ignored once this has changed.
	 */
	private int generation;

	private final Runnable pollTask = new Runnable() {
		@Override
		public void run() {
			AjaxHelper ajaxHelper = new AjaxHelper(URLFactory.getHeartbeatChatroomURL(), new ReplyHandler());
			ajaxHelper.addNameValuePair("currentroom", SessionData.getInstance().getCurrentChatroom());
			ajaxHelper.execute();
		}
	};

	public static HeartbeatChatroom getInstance() {
		if (instance == null) {
			instance = new HeartbeatChatroom();
		}
		return instance;
	}

	public void startHeartbeatChatroom() {
		if (!running) {
			running = true;
			generation++;
			handler.post(pollTask);
		}
	}

	public void stopHeartbeatChatroom() {
		running = false;
		// Removes only a pass waiting on its delay; a request already sent still replies, and the
		// running check drops that reply.
		handler.removeCallbacks(pollTask);
	}

	@SuppressLint("HandlerLeak")
	private class ReplyHandler extends Handler {
		private final int startedGeneration = generation;

		@Override
		public void handleMessage(Message msg) {
			if (!running || startedGeneration != generation) {
				return;
			}
			// Any other status skips processing but still schedules the next pass below.
			if (msg.what == 200) {
				try {
					JSONObject reply = new JSONObject(msg.obj.toString());
					ChatroomListModel chatroomListModel = new ChatroomListModel(PreferenceHelper.getContext());
					chatroomListModel.updateChatrooms(reply.getJSONObject("chatrooms"));
					if (reply.has("removed")) {
						ChatroomManager.removedFromChatroom(reply.getString("removed"));
					}
					// getJSONArray throws when messages is missing, which also skips the list
					// refresh broadcast; the catch logs it and polling goes on.
					JSONArray messages = reply.getJSONArray("messages");
					if (messages.length() > 0) {
						ChatroomMessageModel messageModel = new ChatroomMessageModel(PreferenceHelper.getContext());
						int inserted = 0;
						for (int i = 0; i < messages.length(); i++) {
							if (messageModel.insertChatroomMessage(messages.getJSONObject(i))) {
								inserted++;
							}
						}
						messageModel.closeDatabase();
						// Only rows the model reports as inserted are counted, e.g. 3 received
						// with 2 inserted passes 2; the list model is closed after this call
						// because it is still in use here.
						chatroomListModel.updateUnreadCount(SessionData.getInstance().getCurrentChatroom(), inserted);
						SessionData.getInstance().setChatroomBroadcastMissed(true);
						HeartbeatOneOnOne.broadcast("CHATROOM_HEARTBEAT_UPDATAION", "NEW_MESSAGE");
					}
					chatroomListModel.closeDatabase();
					HeartbeatOneOnOne.broadcast("REFRESH_FULL_CHATROOM_LIST_FRAGMENT", null);
				} catch (Exception e) {
					Logger.error("HeartbeatChatroom: " + e.getLocalizedMessage());
				}
			}
			handler.postDelayed(pollTask, INTERVAL_MS);
		}
	}
}
