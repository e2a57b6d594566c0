/*
 * Gson model of the settings' language strings, split into the mobile and chatrooms groups; a
 * group absent from the JSON stays null.
 */
package com.solberix.jsonphp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Lang {

	@Expose
	@SerializedName("mobile")
	private Mobile mobile;
	@Expose
	@SerializedName("chatrooms")
	private Chatrooms chatrooms;

	public Mobile getMobile() {
		return mobile;
	}

	public Chatrooms getChatrooms() {
		return chatrooms;
	}
}
