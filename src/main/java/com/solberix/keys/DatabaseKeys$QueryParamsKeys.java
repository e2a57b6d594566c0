package com.solberix.keys;

/**
 * This class holds the keys for the certain values used in quires.
 * 
 */
public class DatabaseKeys$QueryParamsKeys {
	// Limits the number of one on one messages and chatroom messages loaded
	// from Database in a Single request.
	public static final String MESSAGE_LIMIT = "30";
}
