package com.solberix.pojos;

/**
 * An action offered on a buddy's profile; type 0 is a call, 1 a chat.
 */
public class CustomSettingsItem {

	private String itemName;
	private int type;

	public CustomSettingsItem(String itemName, int type) {
		this.itemName = itemName;
		this.type = type;
	}

	public String getItemName() {
		return itemName;
	}

	public int getType() {
		return type;
	}
}
