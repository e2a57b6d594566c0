package com.solberix.keys;

public class BroadcastReceiverKeys$ListUpdatationKeys {
	/**
	 * The value differs from the constant name and contains FULL, like its sibling key.
	 */
	public final static String	REFRESH_BUDDY_LIST_FRAGMENT			= "REFRESH_FULL_BUDDY_LIST_FRAGMENT";
	public final static String	REFRESH_FULL_CHATROOM_LIST_FRAGMENT	= "REFRESH_FULL_CHATROOM_LIST_FRAGMENT";
}
