package com.solberix.jsonphp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Config {

	@Expose
	@SerializedName("USECOMET")
	private String USECOMET;
	/** Publish key of the comet service. */
	@Expose
	@SerializedName("KEYA")
	private String KEYA;
	/** Subscribe key of the comet service. */
	@Expose
	@SerializedName("KEYB")
	private String KEYB;
	/** Secret key of the comet service. */
	@Expose
	@SerializedName("KEYC")
	private String KEYC;

	public String getUSECOMET() {
		return USECOMET;
	}

	public String getKEYA() {
		return KEYA;
	}

	public String getKEYB() {
		return KEYB;
	}

	public String getKEYC() {
		return KEYC;
	}
}
