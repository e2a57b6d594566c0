/*
 * Gson model of the settings' css section; only tabTitleBackground is read.
 */
package com.solberix.jsonphp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Css {

	@Expose
	@SerializedName("tabTitleBackground")
	private String tabTitleBackground;

	public String getTabTitleBackground() {
		return tabTitleBackground;
	}
}
