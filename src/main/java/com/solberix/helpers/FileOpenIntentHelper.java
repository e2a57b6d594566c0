/*
 * Opens the file at a local path with a view intent typed by the MIME type its extension maps to,
 * starting it in a new task so a non-Activity context can launch it.
 */
package com.solberix.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Opens a stored file in an app that views its type.
 */
public class FileOpenIntentHelper {

	public static void openFile(Context context, String path) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
