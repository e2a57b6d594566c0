package com.solberix.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solberix.helpers.DatabaseHelper;
import com.solberix.keys.DatabaseKeys;
import com.solberix.pojos.ChatroomMessage;
import com.solberix.utils.SessionData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used for all the Database operations related to the Chatroom
 * Messages
 * 
 */
public class ChatroomMessageModel extends DatabaseHelper {
	private SQLiteDatabase	database;

	/**
	 * This is constructor of ChatroomMessageModel class
	 * 
	 * @param context
	 */
	public ChatroomMessageModel(Context context) {
		super(context);
		synchronized (getInstance()) {
			database = getReadableDatabase();
		}
	}

	/**
	 * This method saves the message details of a chatroom message in the
	 * database.
	 * 
	 * @param remoteId
	 * @param userId
	 * @param senderName
	 * @param chatroomId
	 * @param message
	 * @param sentTimestamp
	 * @param messageType
	 * @param imageUrl
	 * @param textColor
	 * @param messageInsertedBy
	 * @return true, if enters databse successfully
	 */

	private boolean saveMessage(String remoteId, String userId, String senderName, Integer chatroomId,
			String message, long sentTimestamp, String messageType, String imageUrl, String textColor,
			int messageInsertedBy) {
		boolean ok = true;
		ContentValues cv = null;

		try {
			cv = new ContentValues();
			cv.put(DatabaseKeys.ColoumnKeys.SENT, sentTimestamp);
			cv.put(DatabaseKeys.ColoumnKeys.MESSAGE, message);
			cv.put(DatabaseKeys.ColoumnKeys.REMOTE_MESSAGE_ID, remoteId);
			cv.put(DatabaseKeys.ColoumnKeys.FROMID, userId);
			// from is a SQL keyword, so this column name is backtick-quoted. The other keys are
			// plain names.
			cv.put("`from`", senderName);
			cv.put(DatabaseKeys.ColoumnKeys.CHATROOM_ID, chatroomId);
			cv.put(DatabaseKeys.ColoumnKeys.MESSAGE_TYPE, messageType);
			cv.put(DatabaseKeys.ColoumnKeys.IMAGE_URL, imageUrl);
			cv.put(DatabaseKeys.ColoumnKeys.TEXT_COLOR, textColor);
			cv.put(DatabaseKeys.ColoumnKeys.MESSAGE_INSERTED_BY, messageInsertedBy);

			// The chatroom's last_updated is bumped before the insert, with no transaction around
			// them. If the insert then fails, the bump stays and false is returned.
			updateLastUpdated(chatroomId);
			database.insertOrThrow(DatabaseKeys.TableKeys.CHATROOM_MESSAGES, null, cv);

		} catch (Exception e) {
			// Any failure gives false. Callers rely on the return value, not on an exception.
			ok = false;
			e.printStackTrace();
		}

		return ok;
	}

	/**
	 * This method updates the last updated time of the Chatroom in the
	 * DataBase
	 * 
	 * @param chatroomId
	 */

	private void updateLastUpdated(Integer chatroomId) {
		// chatroomId is concatenated. A null id gives "= null", which updates no row.
		String query = "UPDATE " + DatabaseKeys.TableKeys.CHATROOMS + " SET "
						+ "`last_updated` = " + System.currentTimeMillis()
						+ " WHERE `chatroomid` = "
						+ chatroomId + ";";

		database.execSQL(query);

	}

	/**
	 * This method retrieves the latest messages of chatroom from the database
	 * 
	 * @param chatroomId
	 * @return messages of the chatroom
	 */
	public Cursor getAllMessages(Integer chatroomId) {
		Cursor cursor = null;
		String columns[] = { "*" };

		// building where query
		String where = "`chatroomid`= " + chatroomId;

		cursor = database.query(
				DatabaseKeys.TableKeys.CHATROOM_MESSAGES,
				columns,
				where,
				null,
				null,
				null,
				"`id` DESC",
				DatabaseKeys.QueryParamsKeys.MESSAGE_LIMIT
				);

		return cursor;
	}

	/**
	 * The method saves the message details of a chatroom message in the
	 * database.
	 * 
	 * @param message
	 * @return true, if enters databse successfully
	 */
	public boolean insertChatroomMessage(ChatroomMessage message) {
		boolean result = false;

		try {
			result = saveMessage(message.getRemoteId(), message.getUserId(), message.getSenderName(), message.getChatroomId(),
					message.getMessage(), message.getSentTimestamp(), message.getType(), message.getImageURL(), message.getTextColor(),
					message.getMessageInsertedBy());

		} catch (Exception e) {

		}

		return result;
	}

	/**
	 * Requires the keys id, fromid, from, message, sent, messageType, image_url, text_color and
	 * inserted_by. A missing key returns false.
	 */
	public boolean insertChatroomMessage(JSONObject obj) {
		boolean result = false;

		try {
			// The chatroom comes from the session's current chatroom, not from the object. A
			// non-numeric value throws NumberFormatException, which is not caught here.
			result = saveMessage(obj.getString(DatabaseKeys.ColoumnKeys.ID), obj.getString(DatabaseKeys.ColoumnKeys.FROMID), obj
					.getString(DatabaseKeys.ColoumnKeys.FROM), Integer.valueOf(SessionData.getInstance().getCurrentChatroom()),
					obj.getString(DatabaseKeys.ColoumnKeys.MESSAGE), obj
					.getLong(DatabaseKeys.ColoumnKeys.SENT), obj
					.getString("messageType"), obj.getString(DatabaseKeys.ColoumnKeys.IMAGE_URL),
					obj.getString(DatabaseKeys.ColoumnKeys.TEXT_COLOR), obj
					.getInt(DatabaseKeys.ColoumnKeys.MESSAGE_INSERTED_BY)
					);

		} catch (JSONException e) {

		}

		return result;
	}

	/**
	 * Deletes every locally stored message of the room.
	 */
	public void clearConversation(String chatroomId) {
		// building where clause, ? is used for replacing parameters
		String where = "`chatroomid`=?";

		// setting the value at ?
		// for prevention against SQL Injection
		String[] whereArgs = { chatroomId };

		database.delete(DatabaseKeys.TableKeys.CHATROOM_MESSAGES, where, whereArgs);

	}

	public void clearConversation(Integer chatroomId) {
		clearConversation(String.valueOf(chatroomId));
	}

	public void closeDatabase() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	public void deleteAllChatroomsMessages() {
		try {
			database.delete(DatabaseKeys.TableKeys.CHATROOM_MESSAGES, null, null);
		} catch (Exception e) {

		}
	}

	/**
	 * Matches on the remote message_id and returns the number of rows changed.
	 */
	public int updateUrl(String remoteId, String imageUrl) {
		// building content values
		ContentValues updateValues = new ContentValues();
		updateValues.put(DatabaseKeys.ColoumnKeys.IMAGE_URL, imageUrl);

		return database.update(DatabaseKeys.TableKeys.CHATROOM_MESSAGES, updateValues,
				DatabaseKeys.ColoumnKeys.REMOTE_MESSAGE_ID + "=?", new String[] { remoteId });
	}

	/**
	 * Matches on the local id column, whereas updateMessageType and updateUrl match on message_id.
	 */
	public void updateMessage(String id, String message, String messageType) {
		ContentValues updateValues = new ContentValues();
		updateValues.put(DatabaseKeys.ColoumnKeys.MESSAGE, message);
		updateValues.put(DatabaseKeys.ColoumnKeys.MESSAGE_TYPE, messageType);

		database.update(DatabaseKeys.TableKeys.CHATROOM_MESSAGES, updateValues, DatabaseKeys.ColoumnKeys.ID + "=?",
				new String[] { id });
	}

	/**
	 * id here is the remote message_id, not the local id.
	 */
	public void updateMessageType(String id, String messageType) {
		ContentValues updateValues = new ContentValues();
		updateValues.put(DatabaseKeys.ColoumnKeys.MESSAGE_TYPE, messageType);

		database.update(DatabaseKeys.TableKeys.CHATROOM_MESSAGES, updateValues,
				DatabaseKeys.ColoumnKeys.REMOTE_MESSAGE_ID + "=?", new String[] { id });
	}
}
