/*
 * Sends a conversation report request when its message arrives, posting the conversation id, the
 * issue text and message.obj as the rand parameter.
 */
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

	public void handleMessage(Message message) {
		AjaxHelper ajaxHelper = new AjaxHelper(
				URLFactory.getReportConversationURL());
		ajaxHelper.addNameValuePair("id", conversationId);
		ajaxHelper.addNameValuePair("issue", issue);
		// message.obj must be non-null; its string form is sent unchanged.
		ajaxHelper.addNameValuePair("rand", message.obj.toString());
		ajaxHelper.execute();
	}
}
