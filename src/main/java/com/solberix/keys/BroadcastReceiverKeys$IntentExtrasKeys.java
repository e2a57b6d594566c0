package com.solberix.keys;

/**
 * Each value is the same as its own constant name, and matching is on that exact string.
 */
public class BroadcastReceiverKeys$IntentExtrasKeys {
	public final static String	NEW_MESSAGE							= "NEW_MESSAGE";
	public final static String	IMAGE_SENDING						= "IMAGE_SENDING";
	public final static String	VIDEO_SENDING						= "VIDEO_SENDING";
	public final static String	UNSUPPORTED_SMILEY_DOWNLOADED		= "UNSUPPORTED_SMILEY_DOWNLOADED";
}
