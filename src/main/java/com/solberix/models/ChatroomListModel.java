package com.solberix.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solberix.helpers.DatabaseHelper;
import com.solberix.keys.DatabaseKeys;
import com.solberix.keys.JsonParsingKeys;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

/**
 * This class handles all the database interactions related to the ChatroomList
 * 
 */
public class ChatroomListModel extends DatabaseHelper {

	private SQLiteDatabase	database;

	/**
	 * This method is constructor for ChatroomListModel class
	 * 
	 * @param context
	 */
	public ChatroomListModel(Context context) {
		super(context);
		// Opening is serialized on getInstance() in the same way as in the other models.
		synchronized (getInstance()) {
			database = getReadableDatabase();
		}
	}

	/**
	 * This method is used to insert Chatroom details to the Database.
	 * 
	 * This method calls updateChatroom method and if no rows are updated, a new
	 * row is inserted in the Database of the Chatroom details passed to this
	 * method
	 * 
	 * @param id
	 * @param name
	 * @param online
	 * @param type
	 * @param password
	 * @param createdBy
	 * @see #updateChatroom
	 */

	private void saveChatroom(String id, String name, String online,
			String type, String password, String createdBy) {
		try {
			// This is an upsert keyed on chatroomid. Existing rows keep their unread_count and
			// last_updated.
			if (updateChatroom(id, name, online, type, password, createdBy) == 0) {
				ContentValues initialValues = new ContentValues();
				initialValues.put("`chatroomid`", id);
				initialValues.put("`name`", name);
				initialValues.put("`online`", online);
				initialValues.put("`type`", type);
				initialValues.put("`i`", password);
				initialValues.put("`s`", createdBy);
				// New chatrooms sort last until a message bumps last_updated.
				initialValues.put("`last_updated`", 0); // initializing to 0

				database.insertOrThrow(DatabaseKeys.TableKeys.CHATROOMS, null,
						initialValues);
			}
		} catch (Exception e) {}
	}

	/**
	 * This method is used to update the Chatroom details in the Database
	 * 
	 * @param id
	 * @param name
	 * @param online
	 * @param type
	 * @param password
	 * @param createdBy
	 * @return number of updated rows
	 */
	private int updateChatroom(String id, String name, String online,
			String type, String password, String createdBy) {
		// building content values
		ContentValues updateValues = new ContentValues();
		// chatroomid is not written here because it is the match key.
		updateValues.put("`name`", name);
		updateValues.put("`online`", online);
		updateValues.put("`type`", type);
		updateValues.put("`i`", password);
		updateValues.put("`s`", createdBy);


		return database.update(DatabaseKeys.TableKeys.CHATROOMS, updateValues,
				"`chatroomid`=?", new String[] { id });
	}

	/**
	 * Builds a comma separated list of the given number of bind placeholders.
	 * 
	 * @param count
	 * @return placeholders
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append('?');
		}
		return sb.toString();
	}

	/**
	 * This method is used to update the unread Message count in the Database of
	 * the respective Chatroom
	 * 
	 * @param chatroomId
	 * @param increment
	 */
	public void updateUnreadCount(int chatroomId, int increment) {
		try {
			// increment may be negative. The chatroom also moves to the top of the last_updated
			// DESC ordering.
			String query = "UPDATE " + DatabaseKeys.TableKeys.CHATROOMS + " SET "
					+ "`unread_count` = `unread_count` + " + increment + ", "
					+ "`last_updated` =  " + System.currentTimeMillis() + " WHERE "
					+ "`chatroomid`=" + chatroomId;

			database.execSQL(query);
		} catch (Exception e) {

		}
	}

	/**
	 * This method is used to clear the Unread Messages count of particular
	 * Chatroom in the Database when the user enters the particular chatroom
	 * 
	 * @param chatroomId
	 */
	public void clearUnreadCount(int chatroomId) {
		try {
			// last_updated is left unchanged, so the chatroom list order is kept.
			String query = "UPDATE " + DatabaseKeys.TableKeys.CHATROOMS + " SET "
					+ DatabaseKeys.ColoumnKeys.UNREAD_COUNT + " = '0' WHERE " + DatabaseKeys.ColoumnKeys.CHATROOM_ID
					+ " = '" + chatroomId + "'";

			database.execSQL(query);
		} catch (Exception e) {

		}
	}

	/**
	 * This method is used to retrieve all the Chatrooms from the Database to
	 * the application
	 * 
	 * @return cursor
	 */
	public Cursor getAllChatrooms() {
		// _id is taken from the table's id column, not from chatroomid, unlike the buddy list.
		return database
				.rawQuery(
						"SELECT `id` as `_id`, *"
								+ " FROM " + DatabaseKeys.TableKeys.CHATROOMS + " ORDER BY "
								+ "`last_updated` DESC"
						,
						null
						);

	}

	/**
	 * This method closes the Database
	 */
	public void closeDatabase() {
		// close is only called on an open handle.
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	/**
	 * This method checks if the database is open and returns a boolean value
	 * regarding the status of the Datase
	 * 
	 * @return boolean true/false
	 */
	public boolean isOpen() {
		return database == null ? false : database.isOpen();
	}

	/**
	 * This method is used to delete all the Chatrooms from the Database.
	 */
	public void deleteAllChatrooms() {
		try {
			database.delete(DatabaseKeys.TableKeys.CHATROOMS, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method is used to search for chatrooms in the Database whose name
	 * contains the given text and returns the cursor to them.
	 * 
	 * @param roomName
	 * @return cursor to the matching chatrooms
	 */
	public Cursor searchChatrooms(String roomName) {
		String query = "SELECT `id` as `_id`, * FROM " + DatabaseKeys.TableKeys.CHATROOMS
				+ " WHERE "
				+ DatabaseKeys.ColoumnKeys.CHATROOM_NAME + " LIKE ? ORDER BY "
				+ "`last_updated` DESC";

		// Matches the text anywhere in the name. Any % or _ in roomName act as wildcards.
		return database.rawQuery(query, new String[] { "%" + roomName + "%" });
	}

	/**
	 * This method is used to update the every details of Chatrooms and deletes
	 * the Chatrooms which are not in the given list
	 * 
	 * @param jsonObj
	 * @see #saveChatroom
	 */
	public void updateChatrooms(JSONObject jsonObj) {
		try {
			// Saving and deleting are atomic. A JSON error on any chatroom rolls back the whole
			// update.
			database.beginTransaction();

			Iterator<?> iterator = jsonObj.keys();

			Set<String> newChatroomIds = new HashSet<String>();

			while (iterator.hasNext()) {
				// Only the object's values are used; each one must be a chatroom object.
				JSONObject chatroom = jsonObj.getJSONObject(iterator.next().toString());

				saveChatroom(chatroom.getString(JsonParsingKeys.ID), chatroom.getString(JsonParsingKeys.CHATROOM_NAME),
						chatroom.getString(JsonParsingKeys.ONLINE), chatroom.getString(JsonParsingKeys.TYPE),
						chatroom.getString(JsonParsingKeys.CHATROOM_PASSWORD),
						chatroom.getString(JsonParsingKeys.CREATED_BY)
						);

				// The set removes duplicate ids, so the placeholder count equals the number of
				// distinct rooms.
				newChatroomIds.add(chatroom.getString(JsonParsingKeys.ID));
			}

			// now delete chatrooms which do not exist in the new chatroom list
			if (newChatroomIds.size() > 0) {

				// Deletes every stored chatroom absent from the payload, with the ids bound as
				// arguments.
				String query = "DELETE FROM " + DatabaseKeys.TableKeys.CHATROOMS + " WHERE "
						+ "`chatroomid` NOT IN (" + placeholders(newChatroomIds.size()) + ");";

				database.execSQL(query, newChatroomIds.toArray());

			} else {
				// delete all records as new chatroom list has no elements
				String query = "DELETE FROM " + DatabaseKeys.TableKeys.CHATROOMS + " WHERE 1";

				database.execSQL(query);
			}

			database.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			database.endTransaction();

		}
	}
}
