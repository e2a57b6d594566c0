package com.solberix.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.solberix.helpers.DatabaseHelper;
import com.solberix.keys.DatabaseKeys;
import com.solberix.pojos.OneToOneMessage;
import com.solberix.utils.Logger;
import com.solberix.utils.SessionData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used for all the Database operations related to the One on One
 * Messages
 * 
 */
public class OneOnOneMessageModel extends DatabaseHelper {

	private SQLiteDatabase	database;

	/**
	 * This is the constructor of OneOnOneMessageModel class.
	 * 
	 * @param context
	 */
	public OneOnOneMessageModel(Context context) {
		super(context);
		// Opening is serialized on getInstance() in the same way as in the other models.
		synchronized (getInstance()) { // mutex
			database = getReadableDatabase();
		}
	}

	/**
	 * This method checks if the database is open
	 * 
	 * @return status of database whether open(true) or not(false)
	 */
	public boolean isOpen() {
		return database.isOpen();
	}

	/**
	 * This method saves all the message details of the user in a one on one
	 * conversation into the database
	 * 
	 * @param remoteId
	 * @param fromId
	 * @param toId
	 * @param message
	 * @param sentTimestamp
	 * @param read
	 * @param self
	 * @param messageType
	 * @param imageUrl
	 * @param messageInsertedBy
	 * @return true if a non empty message was inserted, else false
	 */

	private boolean saveMessage(String remoteId, String fromId, Integer toId, String message,
			long sentTimestamp, String read, String self, String messageType, String imageUrl,
			int messageInsertedBy) {
		ContentValues cv = null;
		boolean ok = false;

		try {
			// The message is trimmed, and a blank message is not stored and returns false. A null
			// message throws here and also returns false.
			message = message.trim();

			if (!TextUtils.isEmpty(message)) {
				cv = new ContentValues();
				cv.put("`sent`", sentTimestamp);
				cv.put("`from`", fromId);
				cv.put("`to`", toId);
				cv.put("`message_id`", remoteId);
				cv.put("`message`", message);
				cv.put("`self`", self);
				cv.put("`read`", read);
				cv.put("`message_type`", messageType);
				cv.put("`image_url`", imageUrl);
				cv.put(DatabaseKeys.ColoumnKeys.MESSAGE_INSERTED_BY, messageInsertedBy);

				// Both participants get a new last_updated before the insert, with no transaction
				// around them. A failed insert leaves the bump in place.
				updateLastUpdated(fromId, toId);
				database.insertOrThrow(DatabaseKeys.TableKeys.COMETCHAT, null, cv);
				Logger.error("messafge inserted");
				ok = true;
			}
		} catch (Exception e) {
			ok = false;
		}

		return ok;
	}

	/**
	 * This method updates the last updated time of both buddies of the
	 * conversation whenever a new message is added
	 * 
	 * @param fromId
	 * @param toId
	 */

	private void updateLastUpdated(String fromId, Integer toId) {
		String query = "UPDATE " + DatabaseKeys.TableKeys.BUDDIES + " SET "
				+ "`last_updated` = " + System.currentTimeMillis()
				+ " WHERE `buddy_id` IN( ?, ? )";

		// The ids are bound as arguments, so fromId as a string and toId as an Integer both work.
		database.execSQL(query, new Object[] { fromId, toId });

	}

	/**
	 * This method is used to retrieve and return the latest messages of a
	 * conversation from the database
	 * 
	 * @param fromId
	 * @param toId
	 * @return cursor
	 */
	public Cursor getAllMessages(int fromId, Integer toId) {
		Cursor cursor = null;
		String columns[] = { "*" };

		// building where query
		String where = "`from`=" + fromId + " AND "
				+ "`to`=" + toId + " OR `from`="
				+ toId + " AND `to`=" + fromId;

		// Returns at most MESSAGE_LIMIT (30) rows, newest first by local id.
		cursor = database.query(
				DatabaseKeys.TableKeys.COMETCHAT,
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
	 * This method saves the message details of a one on one message in the
	 * database.
	 * 
	 * @param message
	 * @return true on successful insertion of message into database else
	 *         returns false
	 */
	public boolean insertOneOnOneMessage(OneToOneMessage message) {
		boolean result = false;

		try {
			result = saveMessage(
					message.getRemoteId(), 
					message.getFromId(), 
					message.getToId(),
					message.getMessage(), 
					message.getSentTimestamp(), 
					message.getRead(), 
					message.getSelf(),
					message.getMessageType(), 
					message.getImageUrl(), 
					message.getMessageInsertedBy()
					);

		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * This method accepts a JSONObject and inserts it into the database
	 * 
	 * @param obj
	 * @return boolean true(on successful insertion), false(on unsuccessful
	 *         insertion)
	 */
	public boolean insertOneOnOneMessage(JSONObject obj) {
		boolean result = false;

		try {
			// The read column is filled from the payload's "old" key. to and inserted_by must
			// parse as ints, otherwise false is returned.
			result = saveMessage(obj.getString(DatabaseKeys.ColoumnKeys.ID),
					obj.getString(DatabaseKeys.ColoumnKeys.FROM), obj.getInt(DatabaseKeys.ColoumnKeys.TO),
					obj.getString(DatabaseKeys.ColoumnKeys.MESSAGE),
					obj.getLong(DatabaseKeys.ColoumnKeys.SENT), obj.getString("old"),
					obj.getString(DatabaseKeys.ColoumnKeys.SELF),
					obj.getString("messageType"),
					obj.getString(DatabaseKeys.ColoumnKeys.IMAGE_URL),
					obj.getInt(DatabaseKeys.ColoumnKeys.MESSAGE_INSERTED_BY)
					);

		} catch (JSONException e) {

		}

		return result;
	}

	/**
	 * This method removes all the messages exchanged between the users in a
	 * conversation from the database permanently.
	 * 
	 * @param toId
	 */
	public void clearConversation(String toId) {
		// The current user id comes from the session. The delete covers messages in both
		// directions with toId.
		String fromId = String.valueOf(SessionData.getInstance().getId());

		// building where clause, ? is used for replacing parameters
		String where = "`from`=? AND `to`=? OR "
				+ "`to`=? AND `from`=?";

		// setting the value at ?
		// for prevention against SQL Injection
		String[] whereArgs = { fromId, toId, fromId, toId };

		database.delete(DatabaseKeys.TableKeys.COMETCHAT, where, whereArgs);

	}

	public void clearConversation(Integer toId) {
		clearConversation(String.valueOf(toId));
	}

	public void closeDatabase() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	public void deleteAllChats() {
		try {
			database.delete(DatabaseKeys.TableKeys.COMETCHAT, null, null);
		} catch (Exception e) {

		}
	}

	/**
	 * This method updates the image_url of the message with the given
	 * message_id in the database.
	 */
	public int updateUrl(String remoteId, String imageUrl) {
		// building content values
		ContentValues updateValues = new ContentValues();
		updateValues.put(DatabaseKeys.ColoumnKeys.IMAGE_URL, imageUrl);

		// Matches on the remote message_id and returns the number of rows changed.
		return database.update(DatabaseKeys.TableKeys.COMETCHAT, updateValues,
				DatabaseKeys.ColoumnKeys.REMOTE_MESSAGE_ID + "=?", new String[] { remoteId });
	}

	/**
	 * This method updates the values of message and message_type of the
	 * message with the given id in the messages table of the database
	 */
	public void updateMessage(String id, String message, String messageType) {
		// building content values
		ContentValues updateValues = new ContentValues();
		updateValues.put(DatabaseKeys.ColoumnKeys.MESSAGE, message);
		updateValues.put(DatabaseKeys.ColoumnKeys.MESSAGE_TYPE, messageType);

		// Matches on the local id column, unlike updateUrl and updateMessageType.
		database.update(DatabaseKeys.TableKeys.COMETCHAT, updateValues, DatabaseKeys.ColoumnKeys.ID + "=?",
				new String[] { id });
	}

	/**
	 * This method updates the value of message_type of the message with the
	 * given message_id in the messages table of the database
	 */
	public void updateMessageType(String id, String messageType) {
		ContentValues updateValues = new ContentValues();
		updateValues.put(DatabaseKeys.ColoumnKeys.MESSAGE_TYPE, messageType);

		// id here is the remote message_id, not the local id.
		database.update(DatabaseKeys.TableKeys.COMETCHAT, updateValues,
				DatabaseKeys.ColoumnKeys.REMOTE_MESSAGE_ID + "=?", new String[] { id });
	}
}
