package com.solberix.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.URLUtil;

import com.solberix.factories.URLFactory;
import com.solberix.helpers.DatabaseHelper;
import com.solberix.keys.DatabaseKeys;
import com.solberix.keys.JsonParsingKeys;
import com.solberix.pojos.User;
import com.solberix.utils.CommonUtils;
import com.solberix.utils.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class handles all the database interactivity related to BuddyList
 * 
 */
public class BuddyListModel extends DatabaseHelper {
	/**
	 * Opened once in the constructor and used by every method. After closeDatabase, a new model
	 * must be built to use the database again.
	 */
	private SQLiteDatabase	database;

	/**
	 * This method is constructor for BuddyListModel class.
	 * 
	 * @param context
	 */
	public BuddyListModel(Context context) {
		super(context);
		// The open is done while holding the monitor of getInstance(). Models that lock the same
		// object therefore open one at a time.
		synchronized (getInstance()) {
			database = getReadableDatabase();
		}
	}

	/**
	 * This method calls updateBuddy method and if no rows are updated, it
	 * creates a new Content Value and inserts the following values into the
	 * Buddies table in the database
	 * 
	 * @param id
	 * @param name
	 * @param link
	 * @param avatar
	 * @param status
	 * @param statusMessage
	 * @see #updateBuddy
	 */

	private void saveBuddy(String id, String name, String link, String avatar,
			String status, String statusMessage) {
		// Every failure is swallowed and the caller is not told. A buddy that fails to save is
		// simply absent from the table.
		try {
			// A relative avatar path is prefixed with the website URL and no separator is added.
			// For example, "img/a.png" becomes the website URL followed by "img/a.png".
			avatar = URLUtil.isValidUrl(avatar) ? avatar : URLFactory.getWebsiteURL() + avatar;

			// This is an upsert keyed on buddy_id. Existing rows keep their unread_count and
			// last_updated because updateBuddy never writes them.
			if (updateBuddy(id, name, link, avatar, status, statusMessage) == 0) {
				ContentValues initialValues = new ContentValues();
				initialValues.put("`buddy_id`", id);
				initialValues.put("`first_name`", name);
				initialValues.put("`link`", link);
				initialValues.put("`avatar`", avatar);
				initialValues.put("`status`", status);
				initialValues.put("`status_message`", statusMessage);
				// the message column is NOT NULL without a default
				initialValues.put("`message`", "");
				// New rows start at 0, so they sort last in getAllBuddies until a message bumps
				// last_updated.
				initialValues.put("`last_updated`", 0); // initializing to 0

				database.insertOrThrow(DatabaseKeys.TableKeys.BUDDIES, null, initialValues);

			}
		} catch (Exception e) {
		}
	}

	/**
	 * This method retrieves the profile details of the Buddy from the User and
	 * calls saveBuddy method to save the data in the databse
	 * 
	 * @param buddy
	 * @see #saveBuddy
	 */
	public void insertBuddy(User buddy) {

		// The numeric id is turned into a string because buddy_id is matched through string bind
		// arguments.
		saveBuddy(String.valueOf(buddy.getId()), buddy.getName(), buddy.getLink(), buddy.getAvatarLink(),
				buddy.getStatus(), buddy.getStatusMessage());
	}

	/**
	 * This method updates the profile values of Buddy into the Buddies Table
	 * under the respective Buddy ID and returns the number of rows updated
	 * 
	 * @param id
	 * @param name
	 * @param link
	 * @param avatar
	 * @param status
	 * @param statusMessage
	 * @return number of updated rows
	 */
	private int updateBuddy(String id, String name, String link, String avatar,
			String status, String statusMessage) {
		// building content values
		ContentValues updateValues = new ContentValues();
		updateValues.put("`buddy_id`", id);
		updateValues.put("`first_name`", name);
		updateValues.put("`link`", link);
		updateValues.put("`avatar`", avatar);
		updateValues.put("`status`", status);
		updateValues.put("`status_message`", statusMessage);

		return database.update(DatabaseKeys.TableKeys.BUDDIES, updateValues,
				"`buddy_id`=?", new String[] { id });
	}

	/**
	 * Builds a comma separated list of the given number of bind placeholders.
	 * 
	 * @param count
	 * @return placeholders
	 */
	private static String placeholders(int count) {
		// A count of 3 gives "?,?,?" and a count of 0 gives an empty string.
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
	 * This method is used to update the unread messages count of a Buddy in the
	 * Database
	 * 
	 * @param buddyId
	 * @param increment
	 */
	public void updateUnreadCount(int buddyId, int increment) {
		try {
			// increment may be negative. The buddy also moves to the top of the last_updated DESC
			// ordering. Both values are ints, so no quoting is needed.
			String query = "UPDATE " + DatabaseKeys.TableKeys.BUDDIES + " SET "
					+ "`unread_count` = `unread_count` + " + increment + ", "
					+ "`last_updated` =  " + System.currentTimeMillis() + " WHERE "
					+ "`buddy_id`=" + buddyId;

			database.execSQL(query);
		} catch (Exception e) {

		}
	}

	/**
	 * This method resets the unread message count to zero, when the user opens
	 * the particular conversation.
	 * 
	 * @param buddyId
	 */
	public void clearUnreadCount(int buddyId) {
		try {
			// last_updated is left unchanged, so clearing does not reorder the list.
			String query = "UPDATE " + DatabaseKeys.TableKeys.BUDDIES + " SET "
					+ DatabaseKeys.ColoumnKeys.UNREAD_COUNT + " = '0' WHERE "
					+ DatabaseKeys.ColoumnKeys.BUDDY_ID + " = '" + buddyId + "'";

			database.execSQL(query);
		} catch (Exception e) {

		}
	}

	/**
	 * This method retrieves all the Buddies from the Database.
	 * 
	 * 
	 * @return buddies
	 */
	public Cursor getAllBuddies() {
		// buddy_id is exposed as _id because Android's CursorAdapter requires a column with that
		// name.
		return database
				.rawQuery(
						"SELECT `buddy_id` as `_id`, * FROM "
								+ DatabaseKeys.TableKeys.BUDDIES + " ORDER BY `last_updated` DESC",
					
						null
						);
	}

	/**
	 * This method closes the DataBase
	 */
	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}

	/**
	 * This method checks if the Database is open.
	 * 
	 * @return boolean value
	 */
	public boolean isOpen() {
		// Returns false rather than throwing when no handle was obtained.
		return database == null ? false : database.isOpen();
	}

	/**
	 * This method is used to delete all the Buddies from the Database.
	 */
	public void deleteAllBuddies() {
		try {
			database.delete(DatabaseKeys.TableKeys.BUDDIES, null, null);
		} catch (Exception e) {

		}
	}

	/**
	 * This method searches the Buddies whose name contains the given text.
	 * 
	 * @param username
	 * @return buddyDetails
	 */
	public Cursor searchBuddies(String username) {
		// The text is bound with % on both sides, so it matches anywhere in the name. Any % or _
		// the user types also act as LIKE wildcards.
		String query = "SELECT `buddy_id` as `_id`, * FROM " + DatabaseKeys.TableKeys.BUDDIES
				+ " WHERE " + DatabaseKeys.ColoumnKeys.NAME
				+ " LIKE ? ORDER BY `last_updated` DESC";
		Logger.error("quesr= " + query);
		Cursor cursor = null;
		cursor = database.rawQuery(query, new String[] { "%" + username + "%" });
		DatabaseUtils.dumpCursor(cursor);
		return cursor;
	}

	/**
	 * This method is used for returning the cursor for a particular Buddy
	 * searched by buddy ID
	 * 
	 * @param buddyId
	 * @return buddyInfo
	 */
	public Cursor getBuddyInfo(String buddyId) {
		Cursor cursor = null;

		try {
			String columns[] = { "*" };

			String where = "`buddy_id`=?";

			cursor = database.query(
					DatabaseKeys.TableKeys.BUDDIES,
					columns, where, new String[] { buddyId }, null, null, null, null
					);
		} catch (Exception e) {

		}

		return cursor;
	}

	/**
	 * This method is used to return the cursor for a particular Buddy searched
	 * by buddy ID.
	 * 
	 * @param buddyId
	 * @return cursor
	 */
	public Cursor getBuddyInfo(Integer buddyId) {
		return getBuddyInfo(String.valueOf(buddyId));
	}

	/**
	 * This method saves every Buddy of the given list through the saveBuddy
	 * method and deletes the Buddies which are not in the list.
	 * 
	 * @param obj
	 * @see #saveBuddy
	 */
	public void updateAllBuddies(JSONObject obj) {
		try {
			// The saves and the delete run in one transaction. A JSON error on any entry rolls
			// back the whole sync, including buddies already saved.
			database.beginTransaction();

			Iterator<?> iterator = obj.keys();

			Set<String> newBuddyIds = new HashSet<String>();

			while (iterator.hasNext()) {
				// The object's keys are not used; each value must itself be a buddy object.
				JSONObject user = obj.getJSONObject(iterator.next().toString());

				saveBuddy(user.getString(JsonParsingKeys.ID), CommonUtils.ucWords(user.getString(JsonParsingKeys.NAME)),
						user.getString(JsonParsingKeys.LINK), user.getString(JsonParsingKeys.AVATAR_LINK),
						user.getString(JsonParsingKeys.STATUS), user.getString(JsonParsingKeys.STATUS_MESSAGE)
						);

				// The set removes duplicate ids, so each id produces exactly one placeholder
				// below.
				newBuddyIds.add(user.getString(JsonParsingKeys.ID));
			}

			// now delete buddies which do not exist in the new buddy list
			if (newBuddyIds.size() > 0) {

				// Removes every stored buddy whose id was not in the payload. SQLite caps the
				// number of bound parameters, so a larger list makes execSQL throw and the sync
				// roll back.
				String query = "DELETE FROM " + DatabaseKeys.TableKeys.BUDDIES + " WHERE `buddy_id`"
						+ " NOT IN (" + placeholders(newBuddyIds.size()) + ");";

				database.execSQL(query, newBuddyIds.toArray());

			} else {
				// An empty payload empties the table.
				String query = "DELETE FROM " + DatabaseKeys.TableKeys.BUDDIES + " WHERE 1";

				database.execSQL(query);// delete all records as new buddy list
										// has no elements
			}

			database.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			// Always runs. The transaction commits only if setTransactionSuccessful was reached.
			database.endTransaction();
		}
	}

	/**
	 * This method is same as UpdateAllBuddies() method with the only exception
	 * that it accepts JSONArray as a parameter.
	 * 
	 * @param obj
	 * @see #updateAllBuddies
	 */
	public void updateAllBuddies(JSONArray obj) {
		try {
			database.beginTransaction();

			Set<String> newBuddyIds = new HashSet<String>();

			// Same sync as the JSONObject version, but it walks array elements instead of object
			// values.
			for (int i = 0; i < obj.length(); i++) {
				JSONObject user = obj.getJSONObject(i);

				saveBuddy(user.getString(JsonParsingKeys.ID), CommonUtils.ucWords(user.getString(JsonParsingKeys.NAME)),
						user.getString(JsonParsingKeys.LINK), user.getString(JsonParsingKeys.AVATAR_LINK),
						user.getString(JsonParsingKeys.STATUS), user.getString(JsonParsingKeys.STATUS_MESSAGE)
						);

				newBuddyIds.add(user.getString(JsonParsingKeys.ID));
			}

			// now delete buddies which do not exist in the new buddy list
			if (newBuddyIds.size() > 0) {

				String query = "DELETE FROM " + DatabaseKeys.TableKeys.BUDDIES + " WHERE "
						+ "`buddy_id` NOT IN (" + placeholders(newBuddyIds.size()) + ");";

				database.execSQL(query, newBuddyIds.toArray());

			} else {
				// delete all records as new buddy list has no elements
				String query = "DELETE FROM " + DatabaseKeys.TableKeys.BUDDIES + " WHERE 1;";

				database.execSQL(query);

			}

			database.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			database.endTransaction();

		}
	}

	/**
	 * This method is used to return cursor for the Buddies of the Buddies Table
	 * whose IDs are not in the given set.
	 * 
	 * @param onlineExternalBuddies
	 * @return cursor
	 */
	public Cursor getExternalBuddies(Set<?> onlineExternalBuddies) {

		String[] args = new String[onlineExternalBuddies.size()];
		int index = 0;
		for (Object buddyId : onlineExternalBuddies) {
			args[index++] = String.valueOf(buddyId);
		}
		if (args.length == 0) {
			// With an empty set, one empty string is bound so the NOT IN list is never empty.
			// Every buddy whose id is not "" is then returned.
			args = new String[] { "" };
		}

		String query = "SELECT `buddy_id` as `_id`, * FROM " + DatabaseKeys.TableKeys.BUDDIES + " WHERE "
				+ DatabaseKeys.ColoumnKeys.BUDDY_ID + " NOT IN (" + placeholders(args.length) + ");";

		return database.rawQuery(query, args);
	}
}
