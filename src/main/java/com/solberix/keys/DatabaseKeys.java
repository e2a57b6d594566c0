package com.solberix.keys;

public class DatabaseKeys {

	/**
	 * This class holds the keys for all the Database Coloumns.
	 *
	 */

	public static class ColoumnKeys {
		public static final String BUDDY_ID = "buddy_id";
		public static final String NAME = "first_name";
		public static final String LINK = "link";
		public static final String AVATAR = "avatar";
		public static final String STATUS = "status";
		public static final String STATUS_MESSAGE = "status_message";
		public static final String LAST_UPDATED = "last_updated";
		public static final String UNREAD_COUNT = "unread_count";
		/**
		 * from and to are SQL keywords. Where they are used as raw column names they are wrapped in
		 * backticks, as the message models do for "`from`".
		 */
		public static final String FROM = "from";
		public static final String TO = "to";
		public static final String SENT = "sent";
		public static final String MESSAGE = "message";
		public static final String SELF = "self";
		/**
		 * ID is also read as a JSON key when messages are inserted from a JSONObject.
		 */
		public static final String ID = "id";
		public static final String MESSAGE_INSERTED_BY = "inserted_by";
		public static final String REMOTE_MESSAGE_ID = "message_id";
		public static final String READ = "read";
		public static final String IMAGE_URL = "image_url";
		public static final String FROMID = "fromid";
		public static final String MESSAGE_TYPE = "message_type";
		public static final String CHATROOM_ID = "chatroomid";
		public static final String CHATROOM_NAME = "name";
		public static final String ONLINE_USER_COUNT = "online";
		public static final String CHATROOM_TYPE = "type";
		/**
		 * These short column names are the same letters as the matching keys in JsonParsingKeys.
		 */
		public static final String CHATROOM_PASSWORD = "i";
		public static final String CREATED_BY = "s";
		public static final String IMAGE_DOWNLOADED = "image_downloaded";
		public static final String TEXT_COLOR = "text_color";

	}

	/**
	 * This class holds Keys for Database Name and Database Version.
	 * 
	 *
	 */
	public static class DatabaseNameKeys {
		// The Name of Database.
		public static final String DATABASE_NAME = "cometchat.db";

		// The Version Number of Database.
		public static final int DATABASE_VERSION = 1;
	}

	/**
	 * This class holds the keys for the certain values used in quires.
	 * 
	 */
	public static class QueryParamsKeys {
		// Limits the number of one on one messages and chatroom messages loaded
		// from Database in a Single request.
		public static final String MESSAGE_LIMIT = "30";
	}

	/**
	 * This class holds the keys for Tablename.
	 * 
	 */
	public static class TableKeys {
		// The table name used for storing List of Buddies.
		public static final String BUDDIES = "`buddies`";

		// The table name used for storing One on One Messages.
		public static final String COMETCHAT = "`cometchat`";

		// The table name used for storing List of Chatrooms.
		public static final String CHATROOMS = "`chatrooms`";

		// The table name used for storing List of Chatroom Messages.
		public static final String CHATROOM_MESSAGES = "`cometchat_chatroommessages`";
	}
}
