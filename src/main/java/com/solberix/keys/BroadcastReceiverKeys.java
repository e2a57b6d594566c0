/*
 * Names the broadcast actions and extras for chat refreshes; ImageSharing, VideoSharing and
 * LocalStorageFactory pass these same values as string literals to HeartbeatOneOnOne.broadcast.
 */
package com.solberix.keys;

public class BroadcastReceiverKeys {

	public static class HeartbeatKeys {
		/**
		 * Receivers match on the value, not the constant's name, so changing a value here also
		 * means changing those literals.
		 */
		public static final String	ONE_ON_ONE_HEARTBEAT_NOTIFICATION	= "ONE_ON_ONE_HEARTBEAT_UPDATAION";
		public static final String	CHATROOM_HEARTBEAT_UPDATAION	= "CHATROOM_HEARTBEAT_UPDATAION";

	}

	public static class IntentExtrasKeys {
		public final static String	NEW_MESSAGE							= "NEW_MESSAGE";
		/**
		 * Sent by ImageSharing.sendImage when an upload starts, before the server replies.
		 */
		public final static String	IMAGE_SENDING						= "IMAGE_SENDING";
		public final static String	VIDEO_SENDING						= "VIDEO_SENDING";
		public final static String	UNSUPPORTED_SMILEY_DOWNLOADED		= "UNSUPPORTED_SMILEY_DOWNLOADED";
	}

	public static class ListUpdatationKeys {
		public final static String	REFRESH_BUDDY_LIST_FRAGMENT			= "REFRESH_FULL_BUDDY_LIST_FRAGMENT";
		public final static String	REFRESH_FULL_CHATROOM_LIST_FRAGMENT	= "REFRESH_FULL_CHATROOM_LIST_FRAGMENT";
	}
}
