package com.solberix.cc.plugins;

import android.os.Handler;
import android.os.Message;

import com.solberix.factories.URLFactory;
import com.solberix.helpers.AjaxHelper;

final class ReportConversationHandler extends Handler {
	final Integer conversationId;
	final String issue;

	ReportConversationHandler(Integer conversationId, String issue) {
		this.conversationId = conversationId;
		this.issue = issue;
	}

	/**
	 * Every message sends a new report; what is ignored, and obj as text becomes rand.
	 */
	public void handleMessage(Message message) {
		AjaxHelper handler = new AjaxHelper(
				URLFactory.getReportConversationURL());
		handler.addNameValuePair("id", conversationId);
		handler.addNameValuePair("issue", issue);
		handler.addNameValuePair("rand", message.obj.toString());
		handler.execute();
	}
}
