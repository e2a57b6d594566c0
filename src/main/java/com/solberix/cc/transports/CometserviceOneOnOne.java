/*
 * Keeps one lazily created instance that opens a Pubnub connection with three keys read from the
 * JsonPhp config and subscribes to a single channel, handing incoming messages to a
 * SubscribeCallback built with this instance. startCometService must run first; until then
 * unSubscribe does nothing. Errors during setup or subscribing are printed and swallowed, so
 * callers are never told of a failure.
 */
package com.solberix.cc.transports;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solberix.jsonphp.Config;
import com.solberix.jsonphp.JsonPhp;
import com.pubnub.api.Pubnub;

public class CometserviceOneOnOne extends Service {
	private Pubnub  pubnub;
	private String  channel;
	private static CometserviceOneOnOne instance = null;

	public static CometserviceOneOnOne getInstance() {
		if (instance == null) instance = new CometserviceOneOnOne();
		return instance;
	}

	private CometserviceOneOnOne() {}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered; any bind request gets null.
		return null;
	}

	public void startCometService(final String aChannel) {
		try {
			// Stored before connecting so that subscribeToChannel and a later unSubscribe use the
			// same channel name.
			channel = aChannel;
			Config config = JsonPhp.getInstance().getConfig();
			pubnub = new Pubnub(config.getKEYA(), config.getKEYB(), config.getKEYC(), false);
			subscribeToChannel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void subscribeToChannel() {
		try {
			/** Listening for a message **/
			pubnub.subscribe(channel, new SubscribeCallback(this));
		} catch (Exception e) {
			// subscription failures are printed
			e.printStackTrace();
		}
	}

	/**
	 * Unsubcribe to a channel
	 * 
	 */
	public void unSubscribe() {
		// The null check makes a call before startCometService a no-op; otherwise it leaves the
		// channel given to the last start.
		if (pubnub != null) pubnub.unsubscribe(channel);
	}
}
