package com.solberix.utils;

import com.solberix.factories.URLFactory;
import com.solberix.helpers.AjaxHelper;

// Reports the user's status as away once the idle timeout has passed.
final class AwayStatusTask implements Runnable{
	
	@Override
	public void run () {
	  Logger.error("Disconnected");
	  // Sends a single status=away parameter to the one-to-one message URL.
	  AjaxHelper ajaxHelper = new AjaxHelper(URLFactory.getSendOneToOneMessageURL());
	  ajaxHelper.addNameValuePair("status", "away");
      ajaxHelper.execute();
	}
}
