/*
 * Immutable value for one buddy: the six fields are set once by the constructor and only read
 * through getters, as there are no setters.
 */
package com.solberix.pojos;

/**
 * A buddy of the logged-in user.
 */
public class User {

	/**
	 * The buddy's numeric id; a primitive int, so it is never null, unlike the Integer ids of the
	 * message classes.
	 */
	private int id;
	private String name;
	private String link;
	private String avatarLink;
	private String status;
	private String statusMessage;

	public User(int id, String name, String link, String avatarLink, String status, String statusMessage) {
		this.id = id;
		this.name = name;
		this.link = link;
		this.avatarLink = avatarLink;
		this.status = status;
		this.statusMessage = statusMessage;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLink() {
		return link;
	}

	public String getAvatarLink() {
		return avatarLink;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}
