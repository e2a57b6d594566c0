/*
 * Value object for one chatroom message, filled entirely through the constructor's eleven
 * arguments. Only the remote id can change afterwards, through setRemoteId; every other field is
 * read-only.
 */
package com.solberix.pojos;

/**
 * A chatroom message; localId is its row id in the local database.
 */
public class ChatroomMessage {

	private String localId;
	private String remoteId;
	private String userId;
	private String senderName;
	/**
	 * A boxed Integer, so it can hold null, unlike the primitive sentTimestamp and
	 * messageInsertedBy.
	 */
	private Integer chatroomId;
	private String message;
	private long sentTimestamp;
	private String type;
	private String imageURL;
	private String textColor;
	private int messageInsertedBy;

	/**
	 * Stores the arguments as given, with no checks; localId comes first here, whereas
	 * OneToOneMessage takes it through a setter instead.
	 */
	public ChatroomMessage(String localId, String remoteId, String userId, String senderName, Integer chatroomId, String message, long sentTimestamp, String type, String imageURL, String textColor, int messageInsertedBy) {
		this.localId = localId;
		this.remoteId = remoteId;
		this.userId = userId;
		this.senderName = senderName;
		this.chatroomId = chatroomId;
		this.message = message;
		this.sentTimestamp = sentTimestamp;
		this.type = type;
		this.imageURL = imageURL;
		this.textColor = textColor;
		this.messageInsertedBy = messageInsertedBy;
	}

	public String getLocalId() {
		return localId;
	}

	/**
	 * The only setter, so the server id can be filled in after the message has been built.
	 */
	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	public String getRemoteId() {
		return remoteId;
	}

	public String getUserId() {
		return userId;
	}

	public String getSenderName() {
		return senderName;
	}

	public Integer getChatroomId() {
		return chatroomId;
	}

	public String getMessage() {
		return message;
	}

	public long getSentTimestamp() {
		return sentTimestamp;
	}

	public String getType() {
		return type;
	}

	public String getImageURL() {
		return imageURL;
	}

	public String getTextColor() {
		return textColor;
	}

	public int getMessageInsertedBy() {
		return messageInsertedBy;
	}
}
