package com.solberix.cc.plugins;

import android.os.Handler;
import android.os.Message;

/**
 * Each message is routed by the flag fixed at construction, so one handler always serves one mode,
 * target and session.
 */
final class VideoSharingHandler extends Handler {

	final boolean	useAlternate;
	final Integer	targetId;
	final String	sessionId;

	VideoSharingHandler(final boolean aUseAlternate, final Integer aTargetId, final String aSessionId) {
		this.useAlternate = aUseAlternate;
		this.targetId = aTargetId;
		this.sessionId = aSessionId;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);

		// msg.obj must be set. Its toString() text is passed on as the SDP messages.
		final String lSdpMessages = msg.obj.toString();

		if (this.useAlternate)
			VideoSharing.processAlternateMessage(lSdpMessages, this.targetId, VideoSharing.sharedState, this.sessionId);
		else
			VideoSharing.processMessage(lSdpMessages, this.targetId, VideoSharing.sharedState, this.sessionId);

	}
}
