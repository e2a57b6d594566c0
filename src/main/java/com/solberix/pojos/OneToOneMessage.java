/*
 * Value object for one one-to-one message. The constructor sets ten fields and leaves localId null
 * until setLocalId is called; remoteId can also be replaced later, and the other fields are
 * read-only.
 */
package com.solberix.pojos;

/**
 * A one-to-one chat message; self is "0" for an incoming one. localId is its row id in the local
 * database, set for messages read back from it.
 */
public class OneToOneMessage {

	private String localId;
	private String remoteId;
	private String fromId;
	/**
	 * A boxed Integer that can be null, while fromId is held as a String.
	 */
	private Integer toId;
	private String message;
	private long sentTimestamp;
	private String read;
	private String self;
	private String messageType;
	private String imageUrl;
	/**
	 * Boxed from the constructor's int argument, so it is never null for a message built here.
	 */
	private Integer messageInsertedBy;

	/**
	 * Takes every field except localId, which stays null until setLocalId is called.
	 */
	public OneToOneMessage(String remoteId, String fromId, Integer toId, String message, long sentTimestamp, String read, String self, String messageType, String imageUrl, int messageInsertedBy) {
		this.remoteId = remoteId;
		this.fromId = fromId;
		this.toId = toId;
		this.message = message;
		this.sentTimestamp = sentTimestamp;
		this.read = read;
		this.self = self;
		this.messageType = messageType;
		this.imageUrl = imageUrl;
		this.messageInsertedBy = messageInsertedBy;
	}

	public void setLocalId(String localId) {
		this.localId = localId;
	}

	public String getLocalId() {
		return localId;
	}

	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	public String getRemoteId() {
		return remoteId;
	}

	public String getFromId() {
		return fromId;
	}

	public Integer getToId() {
		return toId;
	}

	public String getMessage() {
		return message;
	}

	public long getSentTimestamp() {
		return sentTimestamp;
	}

	public String getRead() {
		return read;
	}

	public String getSelf() {
		return self;
	}

	public String getMessageType() {
		return messageType;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public Integer getMessageInsertedBy() {
		return messageInsertedBy;
	}
}
