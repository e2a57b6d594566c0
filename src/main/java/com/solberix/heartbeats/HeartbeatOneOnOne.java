/*
 * Runs the one-to-one polling loop on the main thread: each pass calls the receive endpoint,
 * replaces the stored buddy list with the reply's buddylist, then hands the reply's messages to
 * processMessages. processMessages stores them, counts incoming ones as unread per sender, routes
 * video-call events to the call screens and sends local broadcasts to refresh the buddy list and
 * announce new messages; broadcast is also used by HeartbeatChatroom. The next pass is posted only
 * when a reply is handled, and a generation number bumped by start drops replies from a stopped
 * loop.
 */
package com.solberix.heartbeats;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.solberix.factories.URLFactory;
import com.solberix.helpers.AjaxHelper;
import com.solberix.helpers.PreferenceHelper;
import com.solberix.models.BuddyListModel;
import com.solberix.models.OneOnOneMessageModel;
import com.solberix.utils.Logger;
import com.solberix.utils.SessionData;
import com.solberix.videochat.IncomingCallActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Polls the server for the buddy list and new one-to-one messages while the user is logged in.
 */
public class HeartbeatOneOnOne {

	private static final long INTERVAL_MS = 3000;
	private static HeartbeatOneOnOne instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean running;
	private int generation;

	private final Runnable pollTask = new Runnable() {
		@Override
		public void run() {
			// The reply handler is created when the pass runs on the main looper, so it records
			// the generation current at send time and handles its reply on the main thread.
			new AjaxHelper(URLFactory.getHeartbeatOneOnOneURL(), new ReplyHandler()).execute();
		}
	};

	public static HeartbeatOneOnOne getInstance() {
		if (instance == null) {
			instance = new HeartbeatOneOnOne();
		}
		return instance;
	}

	public void startHeartbeatOneOnOne() {
		if (!running) {
			running = true;
			generation++;
			handler.post(pollTask);
		}
	}

	public void stopHeartbeatOneOnOne() {
		running = false;
		handler.removeCallbacks(pollTask);
	}

	/**
	 * Stores new one-to-one messages, counts the incoming ones as unread and tells the open chat.
	 */
	public void processMessages(JSONArray messages) throws Exception {
		// With no messages nothing is opened and no broadcast is sent, so an empty poll leaves the
		// screens alone.
		if (messages.length() == 0) {
			return;
		}
		OneOnOneMessageModel messageModel = new OneOnOneMessageModel(PreferenceHelper.getContext());
		BuddyListModel buddyListModel = new BuddyListModel(PreferenceHelper.getContext());
		for (int i = 0; i < messages.length(); i++) {
			JSONObject message = messages.getJSONObject(i);
			// Because of the &&, self is read only for inserted rows; each incoming one adds 1 to
			// its sender's unread count, so three new messages from buddy 7 add 3.
			if (messageModel.insertOneOnOneMessage(message) && "0".equals(message.getString("self"))) {
				buddyListModel.updateUnreadCount(message.getInt("from"), 1);
			}
			// Call events are handled whether or not the row was new, and only when another user
			// sent them.
			if (message.has("avchat") && "0".equals(message.getString("self"))) {
				processCall(message);
			}
		}
		messageModel.closeDatabase();
		buddyListModel.closeDatabase();
		SessionData.getInstance().setOneToOneBroadCastMissed(true);
		broadcast("ONE_ON_ONE_HEARTBEAT_UPDATAION", "NEW_MESSAGE");
		broadcast("REFRESH_FULL_BUDDY_LIST_FRAGMENT", null);
	}

	/**
	 * A call of the buddy who sent the item: their request rings here; their answer, cancel or
	 * hang-up goes to the call's screens.
	 */
	private static void processCall(JSONObject message) throws Exception {
		Context context = PreferenceHelper.getContext();
		String event = message.getString("avchat");
		if ("request".equals(event)) {
			// Starting an activity from a context that is not an Activity requires this flag.
			Intent intent = new Intent(context, IncomingCallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("CALLER_ID", message.getString("from"));
			intent.putExtra("ROOM_NAME", message.getString("room"));
			intent.putExtra("MESSAGE", message.getString("message"));
			context.startActivity(intent);
		} else {
			// Any event other than request or accept, including an unknown one, is sent as ended.
			Intent intent = new Intent("accept".equals(event) ? "VIDEO_CALL_ACCEPTED" : "VIDEO_CALL_ENDED");
			intent.putExtra("CALLER_ID", message.getString("from"));
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

	/**
	 * extra names the key and its value is always "1"; extra NEW_MESSAGE gives an intent carrying
	 * NEW_MESSAGE = "1", while null adds no extra.
	 */
	public static void broadcast(String action, String extra) {
		Intent intent = new Intent(action);
		if (extra != null) {
			intent.putExtra(extra, "1");
		}
		LocalBroadcastManager.getInstance(PreferenceHelper.getContext()).sendBroadcast(intent);
	}

	@SuppressLint("HandlerLeak")
	private class ReplyHandler extends Handler {
		private final int startedGeneration = generation;

		@Override
		public void handleMessage(Message msg) {
			if (!running || startedGeneration != generation) {
				return;
			}
			if (msg.what == 200) {
				try {
					JSONObject reply = new JSONObject(msg.obj.toString());
					BuddyListModel buddyListModel = new BuddyListModel(PreferenceHelper.getContext());
					// A missing buddylist throws before the messages are reached, so that pass
					// stores no messages; the error is logged and polling continues.
					buddyListModel.updateAllBuddies(reply.getJSONObject("buddylist"));
					buddyListModel.closeDatabase();
					broadcast("REFRESH_FULL_BUDDY_LIST_FRAGMENT", null);
					processMessages(reply.getJSONArray("messages"));
				} catch (Exception e) {
					Logger.error("HeartbeatOneOnOne: " + e.getLocalizedMessage());
				}
			}
			handler.postDelayed(pollTask, INTERVAL_MS);
		}
	}
}
