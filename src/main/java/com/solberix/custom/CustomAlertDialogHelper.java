/*
 * Builds a dialog around a custom view with up to three buttons and shows it at once. It then
 * swaps each button's default click handling for this object, so every click goes to one listener
 * along with the dialog, the view, the button's id and the request code. The dialog is not
 * dismissed on click here; that is left to the listener.
 */
package com.solberix.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.solberix.utils.OnAlertDialogButtonClickListener;

public class CustomAlertDialogHelper implements View.OnClickListener {
	
	private OnAlertDialogButtonClickListener	listener;
	private AlertDialog							dialog;
	private View								view;
	private int									requestCode;
	
	public CustomAlertDialogHelper(Context context, String title, View content, String positiveButtonText,
			String neutralButtonText, String negativeButtonText, OnAlertDialogButtonClickListener listener,
			int requestCode) {
		this.listener = listener;
		this.view = content;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(content);
		if(!title.equals("")) {
			builder.setTitle(title);
		}
		if(!positiveButtonText.equals("")) {
			// No listener is given at build time, because the real one is attached to the buttons
			// after show().
			builder.setPositiveButton(positiveButtonText, null);
		}
		if(!negativeButtonText.equals("")) {
			builder.setNegativeButton(negativeButtonText, null);
		}
		if(!neutralButtonText.equals("")) {
			builder.setNeutralButton(neutralButtonText, null);
		}
		dialog = builder.create();
		dialog.show();
		this.requestCode = requestCode;
		// getButton is called only after show(), because the buttons exist only once the dialog is
		// shown. Each id is set to its Dialog.BUTTON_* constant so that onClick can report which
		// button was pressed.
		Button tempBtn = dialog.getButton(Dialog.BUTTON_POSITIVE);
		tempBtn.setId(Dialog.BUTTON_POSITIVE);
		tempBtn.setOnClickListener(this);
		tempBtn = dialog.getButton(Dialog.BUTTON_NEGATIVE);
		tempBtn.setId(Dialog.BUTTON_NEGATIVE);
		tempBtn.setOnClickListener(this);
		tempBtn = dialog.getButton(Dialog.BUTTON_NEUTRAL);
		tempBtn.setId(Dialog.BUTTON_NEUTRAL);
		tempBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View clickedButton) {
		// The request code lets one listener serve several dialogs and tell them apart.
		listener.onButtonClick(dialog, view, clickedButton.getId(), requestCode);
	}
}
