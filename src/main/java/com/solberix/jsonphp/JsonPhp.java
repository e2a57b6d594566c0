package com.solberix.jsonphp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's settings: language strings, config, css and header image.
 */
public class JsonPhp {

	private static JsonPhp instance;

	@Expose
	@SerializedName("lang")
	private Lang lang;
	@Expose
	@SerializedName("config")
	private Config config;
	@Expose
	@SerializedName("css")
	private Css css;
	@Expose
	@SerializedName("headerImage")
	private HeaderImage headerImage;

	/**
	 * Never null: an empty instance stands until the settings are loaded.
	 */
	public static JsonPhp getInstance() {
		if (instance == null) {
			instance = new JsonPhp();
		}
		return instance;
	}

	public static void setInstance(JsonPhp jsonPhp) {
		instance = jsonPhp;
	}

	public Lang getLang() {
		return lang;
	}

	public Config getConfig() {
		return config;
	}

	public Css getCss() {
		return css;
	}

	public HeaderImage getHeaderImage() {
		return headerImage;
	}
}
