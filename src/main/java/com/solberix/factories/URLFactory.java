/*
 * Builds every server endpoint from one root: the stored BASE_URL, or a built-in default when none
 * is stored, followed by the stored COMETCHAT_FOLDER when present. Each API endpoint is that root
 * plus "api/" plus a fixed name, and the website URL is the root itself. The preferences are read
 * again on every call, so a changed base URL or folder applies to the next URL built.
 */
package com.solberix.factories;

import com.solberix.helpers.PreferenceHelper;

/**
 * Builds the server's endpoint URLs from the stored base URL and folder.
 */
public class URLFactory {

	/**
	 * The folder is appended exactly as stored, with no separator added; a base ending in "/" plus
	 * folder "chat/" gives base + "chat/", and later "api/" follows straight after.
	 */
	private static String getBaseURL() {
		String baseUrl = PreferenceHelper.get("BASE_URL");
		if (baseUrl == null) {
			baseUrl = "http://chat.example/cometchat/";
		}
		String folder = PreferenceHelper.get("COMETCHAT_FOLDER");
		return folder == null ? baseUrl : baseUrl + folder;
	}

	private static String getApiURL(String name) {
		// Needs PreferenceHelper.initialize to have run, because getBaseURL reads the preferences;
		// with root R, name "login" gives R + "api/login".
		return getBaseURL() + "api/" + name;
	}

	public static String getWebsiteURL() {
		return getBaseURL();
	}

	public static String getJsonPhpURL() {
		return getApiURL("jsonphp");
	}

	public static String getLoginURL() {
		return getApiURL("login");
	}

	public static String getLogoutURL() {
		return getApiURL("logout");
	}

	public static String getSendOneToOneMessageURL() {
		return getApiURL("send");
	}

	public static String getReportConversationURL() {
		return getApiURL("report");
	}

	public static String getReportConversationTokenURL() {
		return getApiURL("reporttoken");
	}

	public static String getHeartbeatOneOnOneURL() {
		return getApiURL("receive");
	}

	public static String getHeartbeatChatroomURL() {
		return getApiURL("chatroomheartbeat");
	}

	public static String getJoinChatroomURL() {
		return getApiURL("joinchatroom");
	}

	public static String getCreateChatroomURL() {
		return getApiURL("createchatroom");
	}

	public static String getLeaveChatroomURL() {
		return getApiURL("leavechatroom");
	}

	public static String getSendChatroomMessageURL() {
		return getApiURL("sendchatroom");
	}

	public static String getInviteUsersURL() {
		return getApiURL("invite");
	}

	public static String getSendImageURL() {
		return getApiURL("sendimage");
	}

	public static String getSendVideoURL() {
		return getApiURL("sendvideo");
	}

	public static String getAVChatURL() {
		return getApiURL("avchat");
	}

	public static String getSignallingURL() {
		return getApiURL("signalling");
	}
}
