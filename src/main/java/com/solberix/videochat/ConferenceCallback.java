/*
 * Receives the outcome of joining a conference. When the outcome is an exception, it shows an
 * error message through the parent's activity and logs the exception's message.
 */
package com.solberix.videochat;

import com.solberix.utils.Logger;

import fm.SingleAction;

class ConferenceCallback extends SingleAction {

	final MediaStartCallback parent;

	ConferenceCallback(MediaStartCallback parent) {
		this.parent = parent;
	}

	@Override
	public void invoke(Object obj) {
		// A null result means the conference was joined.
		Exception error = (Exception) obj;
		if (error != null) {
			parent.activity.showErrorMessage("Some problem occured while joining the call");
			Logger.error("Error at startConference " + error.getLocalizedMessage());
		}
	}
}
