package com.solberix.keys;

/**
 * This class holds Keys for Database Name and Database Version.
 * 
 *
 */
public class DatabaseKeys$DatabaseNameKeys {
	// The Name of Database.
	public static final String DATABASE_NAME = "cometchat.db";

	// The Version Number of Database.
	public static final int DATABASE_VERSION = 1;
}
