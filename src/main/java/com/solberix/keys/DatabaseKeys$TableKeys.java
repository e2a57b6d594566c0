package com.solberix.keys;

/**
 * This class holds the keys for Tablename.
 * 
 */
public class DatabaseKeys$TableKeys {
	// The table name used for storing List of Buddies.
	public static final String BUDDIES = "`buddies`";

	// The table name used for storing One on One Messages.
	public static final String COMETCHAT = "`cometchat`";

	// The table name used for storing List of Chatrooms.
	public static final String CHATROOMS = "`chatrooms`";

	// The table name used for storing List of Chatroom Messages.
	public static final String CHATROOM_MESSAGES = "`cometchat_chatroommessages`";
}
