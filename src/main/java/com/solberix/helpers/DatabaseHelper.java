package com.solberix.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solberix.keys.DatabaseKeys;

/**
 * A Class to maintain all the databases and the tables of the database created for storing the CometChat's
 * message transcript.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/** Shared instance, created lazily by getInstance() */
	private static DatabaseHelper instance = null;

	/** Query to be executed for table creation */
	private String createQuery;

	/**
	 * Returns the DatabaseHelper instance
	 * @return current instance of DatabaseHelper
	 */
	public static DatabaseHelper getInstance(){
		// The first call builds the instance from PreferenceHelper's context, so that context must
		// already be set.
		if(instance == null){
			instance = new DatabaseHelper(PreferenceHelper.getContext());
		}
		return instance;
	}

	/**
	 * Constructs a new Database Helper.
	 * @param context
	 *            is the Application Context.
	 */

	public DatabaseHelper(Context context) {
		// Database version 1. Raising it triggers onUpgrade, which only reruns onCreate.
		super(context, DatabaseKeys.DatabaseNameKeys.DATABASE_NAME, null, DatabaseKeys.DatabaseNameKeys.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//Create if not exists, the table cometchat
		createQuery = getCometChatTableCreateQuery();
		db.execSQL(createQuery);
		
		createQuery = getChatroomMessageTableCreateQuery();
		db.execSQL(createQuery);

		//Create if not exists, the table buddies
		createQuery = getBuddiesTableCreateQuery();
		db.execSQL(createQuery);

		//Create query to create non-existing table, chatrooms.
		createQuery = getChatroomsListTableCreateQuery();
		db.execSQL(createQuery);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every statement uses IF NOT EXISTS, so an upgrade adds missing tables but leaves
		// existing tables and their columns unchanged. A column added to a query here reaches only
		// fresh installs.
		onCreate(db);
	}

	/**
	 * Returns Query to create table cometchat if not exists
	 * @return Query
	 */
	public String getCometChatTableCreateQuery() {
		// message_id is UNIQUE, so inserting the same message twice fails unless the insert names
		// a conflict rule.
		return ("CREATE TABLE IF NOT EXISTS `cometchat`(" +
				"`id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
				"`message_id` BIG INT NOT NULL UNIQUE, " +
				"`from` INTEGER NOT NULL, " +
				"`to` INTEGER NOT NULL , " +
				"`message` text NOT NULL , " +
				"`sent` INTEGER NOT NULL default '0', " +
				"`read` tinyint(1) NOT NULL default '0' , " +
				"`self` tinyint(1) NOT NULL default '0' , " +
				"`message_type` tinyint(1) NOT NULL default '0'  ," +
				"`image_url` text NOT NULL," + 
				"`inserted_by` tinyint(1) NOT NULL default '0' );");
	}

	/**
	 * Returns Query to create table cometchat_chatroommessages which maintains the
	 * Chatroom transcript.
	 * @return Query
	 */
	public String getChatroomMessageTableCreateQuery() {
		// message_id is UNIQUE here too, so each chatroom message can be stored only once.
		return ("CREATE TABLE IF NOT EXISTS `cometchat_chatroommessages`(" +
				"`id` INTEGER NOT NULL PRIMARY KEY autoincrement, " +
				"`message_id` BIG INT NOT NULL UNIQUE, " +
				"`fromid` INTEGER NOT NULL , " +
				"`from` text NOT NULL, " +
				"`chatroomid` INTEGER NOT NULL, " +
				"`message` text NOT NULL, " +
				"`sent` INTEGER NOT NULL, " +
				"`message_type` tinyint(1) NOT NULL default '0' ," + 
				"`image_url` text NOT NULL ," + 
				"`text_color` text default '#000000' ," + 
				"`inserted_by` tinyint(1) NOT NULL default '0' );");

	}

	/**
	 * Table buddies to, will have latest buddies(online and offline) related information,
	 * and the unread count and latest received message information to display in the
	 * buddy list.
	 * @return Query to create table buddies, if does not exists.
	 */
	public String getBuddiesTableCreateQuery() {
		// buddy_id is an INTEGER PRIMARY KEY, so it serves as the rowid and a second row with the
		// same id is rejected. If last_updated is omitted, it receives CURRENT_TIMESTAMP as UTC
		// text in YYYY-MM-DD HH:MM:SS form, not epoch milliseconds.
		return ("CREATE TABLE IF NOT EXISTS `buddies`(" +
				"`buddy_id` INTEGER NOT NULL PRIMARY KEY , " +
				"`first_name` text NOT NULL, " +
				"`link` text NOT NULL ," + 
				"`avatar` text NOT NULL, " +
				"`status` text NOT NULL, " +
				"`status_message` text NOT NULL, " +
				"`message` text NOT NULL , " +
				"`unread_count` INTEGER NOT NULL default '0', " +
				"`last_updated` BIG INT DEFAULT CURRENT_TIMESTAMP NOT NULL);");
	}

	/**
	 * Table to maintain available chatrooms in the server.
	 * @return Query to create table chatroom, if does not exists.
	 */
	public String getChatroomsListTableCreateQuery() {
		// chatroomid is UNIQUE, and an omitted last_updated gets the same UTC text timestamp as in
		// buddies.
		return ("CREATE TABLE IF NOT EXISTS `chatrooms`(" +
				"`id` INTEGER NOT NULL PRIMARY KEY autoincrement, " +
				"`chatroomid` INTEGER NOT NULL UNIQUE, " +
				"`name` text NOT NULL ," +
				"`online` text NOT NULL ," +
				"`type` text NOT NULL ," +
				"`i` text NOT NULL ," +
				"`s` text NOT NULL ," +
				"`unread_count` INTEGER NOT NULL default '0', " +
				"`last_updated` BIG INT DEFAULT CURRENT_TIMESTAMP NOT NULL);");
	}
}
