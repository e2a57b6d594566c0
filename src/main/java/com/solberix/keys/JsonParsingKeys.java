/*
 * Names the JSON fields that BuddyListModel and ChatroomListModel read from each buddy or chatroom
 * entry.
 */
package com.solberix.keys;

public class JsonParsingKeys {
	/**
	 * Creating static keys for Buddy Profile and Chatroom details
	 */
	public static final String ID = "id";
	public static final String NAME = "n";
	public static final String LINK = "l";
	public static final String AVATAR_LINK = "a";
	public static final String STATUS = "s";
	public static final String STATUS_MESSAGE = "m";
	public static final String ONLINE = "online";
	public static final String CHATROOM_NAME = "name";
	public static final String TYPE = "type";
	public static final String CHATROOM_PASSWORD = "i";
	/**
	 * Shares "s" with STATUS without collision, since ChatroomListModel reads this from chatroom
	 * objects and BuddyListModel reads STATUS from buddy objects.
	 */
	public static final String CREATED_BY = "s";
}
