package com.solberix.cc.plugins;

import android.os.Handler;
import android.os.Message;

/**
 * Each message is routed by the flag fixed at construction, so one handler always serves one mode,
 * target and local path.
 */
final class VideoSharingHandler extends Handler {

	final boolean	useAlternate;
	final Integer	targetId;
	final String	localPath;

	VideoSharingHandler(final boolean aUseAlternate, final Integer aTargetId, final String aLocalPath) {
		this.useAlternate = aUseAlternate;
		this.targetId = aTargetId;
		this.localPath = aLocalPath;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);

		// msg.obj must be set. Its toString() text is passed on as the reply body.
		final String body = msg.obj.toString();

		if (this.useAlternate)
			VideoSharing.processAlternateMessage(body, this.targetId, VideoSharing.sharedState, this.localPath);
		else
			VideoSharing.processMessage(body, this.targetId, VideoSharing.sharedState, this.localPath);

	}
}
