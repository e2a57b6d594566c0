package com.solberix.keys;

public class BroadcastReceiverKeys$HeartbeatKeys {
	/**
	 * The constant's name and its string value differ. Receivers match on the value, so keep the
	 * value as it is.
	 */
	public static final String	ONE_ON_ONE_HEARTBEAT_NOTIFICATION	= "ONE_ON_ONE_HEARTBEAT_UPDATAION";
	public static final String	CHATROOM_HEARTBEAT_UPDATAION	= "CHATROOM_HEARTBEAT_UPDATAION";
	
}
