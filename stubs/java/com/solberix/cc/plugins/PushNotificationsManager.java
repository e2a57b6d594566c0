// Stand-in for the push notification service's client: no push service is reached here, so the
// app holds no push channel to unsubscribe from.
package com.solberix.cc.plugins;

public class PushNotificationsManager {

	public static void unsubscribeAll() {
	}
}
