package com.solberix.videochat;

import com.solberix.custom.ConfirmationWindow;

/**
 * Asks the user to accept or reject an incoming call.
 */
class IncomingCallWindow extends ConfirmationWindow {

	private final IncomingCallActivity activity;

	IncomingCallWindow(IncomingCallActivity activity) {
		super(activity, "Accept", "Reject");
		this.activity = activity;
	}

	@Override
	protected void setPositiveResponse() {
		activity.answer("accept");
	}

	@Override
	protected void setNegativeResponse() {
		activity.answer("reject");
	}
}
