/*
 * Gson model holding the header image url from the settings.
 */
package com.solberix.jsonphp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HeaderImage {

	@Expose
	@SerializedName("url")
	private String url;

	public String getUrl() {
		return url;
	}
}
