package com.solberix.cc.plugins;

import com.solberix.factories.URLFactory;
import com.solberix.helpers.AjaxHelper;

/**
 * Reports a conversation: a first request fetches the token that the report then carries as rand.
 */
public class ReportConversation {

	public static void report(Integer conversationId, String issue) {
		new AjaxHelper(URLFactory.getReportConversationTokenURL(), new ReportConversationHandler(conversationId, issue))
				.execute();
	}
}
