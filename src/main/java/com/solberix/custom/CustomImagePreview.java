/*
 * Shows a view full screen in a dialog styled by R.style.FullScreenPreviewDialog and returns the
 * dialog so the caller can dismiss it. The static field holds only the most recently shown dialog,
 * and onClick does nothing.
 */
package com.solberix.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.brivevex.chat.R;

public class CustomImagePreview implements View.OnClickListener
{
	private static Dialog	dialog;

	public static Dialog showPreview(Context context, String title, View content)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.FullScreenPreviewDialog);
		dialog = builder.setView(content).create();
		// The title is set only when it is non-empty.
		if (!title.equals("")) dialog.setTitle(title);
		// FLAG_FULLSCREEN hides the status bar while the preview is open.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// ADJUST_RESIZE shrinks the window when the soft keyboard opens, rather than letting the
		// keyboard cover the content.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog.show();
		return dialog;
	}

	@Override
	public void onClick(View v)
	{

	}
}
