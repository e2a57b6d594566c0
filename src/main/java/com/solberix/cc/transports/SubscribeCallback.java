/*
 * Wraps each message from the subscribed channel in a one-element array and hands it to the
 * heartbeat's processMessages. Parse failures and channel errors are only logged.
 */
package com.solberix.cc.transports;

import com.pubnub.api.Callback;
import com.pubnub.api.PubnubError;
import com.solberix.heartbeats.HeartbeatOneOnOne;
import com.solberix.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the one-to-one messages of the comet channel and stores them as the heartbeat does.
 */
class SubscribeCallback extends Callback {

	final CometserviceOneOnOne service;

	SubscribeCallback(CometserviceOneOnOne service) {
		this.service = service;
	}

	@Override
	public void successCallback(String channel, Object message) {
		try {
			// message.toString() must be one JSON object; an array or other text throws and is
			// logged.
			HeartbeatOneOnOne.getInstance().processMessages(new JSONArray().put(new JSONObject(message.toString())));
		} catch (Exception e) {
			Logger.error("SubscribeCallback: " + e.getLocalizedMessage());
		}
	}

	@Override
	public void errorCallback(String channel, PubnubError error) {
		Logger.error("SubscribeCallback error on " + channel + ": " + error);
	}
}
