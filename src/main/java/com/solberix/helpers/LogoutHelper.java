package com.solberix.helpers;

import com.solberix.cc.plugins.PushNotificationsManager;
import com.solberix.cc.transports.CometserviceOneOnOne;
import com.solberix.factories.URLFactory;
import com.solberix.heartbeats.HeartbeatChatroom;
import com.solberix.heartbeats.HeartbeatOneOnOne;
import com.solberix.jsonphp.JsonPhp;

/**
 * A helper class to execute the chat log out request, and stop all the underlying
 * operations. 
 * PreferenceHelper then cleans up the stored data.
 */
public class LogoutHelper {
	public static void chatLogout(){

		//General logout
		AjaxHelper logoutHelper = new AjaxHelper(URLFactory.getLogoutURL());
		// execute returns at once and no handler is given, so the result is never reported. The
		// request keeps the basedata it was made with, so cleanUp below may run before it is sent.
		logoutHelper.execute();

		HeartbeatOneOnOne.getInstance().stopHeartbeatOneOnOne();
		HeartbeatChatroom.getInstance().stopHeartbeatChatroom();

		// The comet unsubscribe runs only when USECOMET is exactly "1".
		if(JsonPhp.getInstance().getConfig().getUSECOMET().equals("1")){
			CometserviceOneOnOne.getInstance().unSubscribe();
		}

		PushNotificationsManager.unsubscribeAll();
		PreferenceHelper.cleanUp();
	}
}
