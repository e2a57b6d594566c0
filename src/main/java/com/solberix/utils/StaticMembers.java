/*
 * Holds a shared constant: the text that asks the user to check their internet connection.
 */
package com.solberix.utils;

public class StaticMembers {

	public static final String PLEASE_CHECK_YOUR_INTERNET = "Please check your internet connection";
}
