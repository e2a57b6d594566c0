/*
 * Singleton view of the logged-in user's session. The base data, user id and current chatroom are
 * read from the preferences on every call, so they follow login and cleanUp at once. The chatroom
 * channel, comet id, name and the two missed-broadcast flags live only in this object's fields.
 */
package com.solberix.utils;

import com.solberix.helpers.PreferenceHelper;

/**
 * The logged-in user's session, read from the preferences that the login stores.
 */
public class SessionData {

	private static SessionData instance;

	private String chatroomParseChannel;
	private String chatroomCometId;
	private String currentChatroomName;
	private boolean chatroomBroadcastMissed;
	private boolean oneToOneBroadCastMissed;

	public static SessionData getInstance() {
		if (instance == null) {
			instance = new SessionData();
		}
		return instance;
	}

	public String getBaseData() {
		String baseData = PreferenceHelper.get("BASE_DATA");
		// Returns an empty string rather than null when nothing is stored.
		return baseData == null ? "" : baseData;
	}

	public int getId() {
		String id = PreferenceHelper.get("USER_ID");
		// Gives 0 when no user id is stored, as after PreferenceHelper.cleanUp; a stored value
		// that is not a number makes parseInt throw.
		return id == null ? 0 : Integer.parseInt(id);
	}

	/**
	 * Returns the id of the chatroom joined last, 0 when none.
	 */
	public int getCurrentChatroom() {
		String id = PreferenceHelper.get("CURRENT_CHATROOM_ID");
		return id == null ? 0 : Integer.parseInt(id);
	}

	public void setChatroomParseChannel(String chatroomParseChannel) {
		this.chatroomParseChannel = chatroomParseChannel;
	}

	public void setChatroomCometId(String chatroomCometId) {
		this.chatroomCometId = chatroomCometId;
	}

	public void setCurrentChatroomName(String currentChatroomName) {
		this.currentChatroomName = currentChatroomName;
	}

	/**
	 * HeartbeatChatroom sets this to true each time a reply carries messages.
	 */
	public void setChatroomBroadcastMissed(boolean chatroomBroadcastMissed) {
		this.chatroomBroadcastMissed = chatroomBroadcastMissed;
	}

	public void setOneToOneBroadCastMissed(boolean oneToOneBroadCastMissed) {
		this.oneToOneBroadCastMissed = oneToOneBroadCastMissed;
	}
}
