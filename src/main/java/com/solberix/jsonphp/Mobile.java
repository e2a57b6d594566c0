/*
 * Gson model for the mobile language group: each field is bound by @SerializedName to a numeric
 * JSON key, because a Java field name cannot start with a digit, and each getN getter returns the
 * string stored under key N.
 */
package com.solberix.jsonphp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "mobile" language strings, keyed by number like Chatrooms.
 */
public class Mobile {

	/**
	 * A key missing from the server's JSON leaves its field null, so callers of these getters must
	 * allow for null.
	 */
	@Expose
	@SerializedName("10")
	private String _10;
	@Expose
	@SerializedName("11")
	private String _11;
	@Expose
	@SerializedName("12")
	private String _12;
	@Expose
	@SerializedName("24")
	private String _24;
	@Expose
	@SerializedName("46")
	private String _46;
	@Expose
	@SerializedName("47")
	private String _47;
	@Expose
	@SerializedName("53")
	private String _53;
	@Expose
	@SerializedName("54")
	private String _54;
	@Expose
	@SerializedName("55")
	private String _55;

	public String get10() {
		return _10;
	}

	public String get11() {
		return _11;
	}

	public String get12() {
		return _12;
	}

	public String get24() {
		return _24;
	}

	public String get46() {
		return _46;
	}

	public String get47() {
		return _47;
	}

	public String get53() {
		return _53;
	}

	public String get54() {
		return _54;
	}

	public String get55() {
		return _55;
	}
}
