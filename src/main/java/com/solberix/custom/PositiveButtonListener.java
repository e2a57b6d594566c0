/*
 * Passes a tap on a dialog's positive button to its ConfirmationWindow, ignoring the dialog and
 * button index.
 */
package com.solberix.custom;

import android.content.DialogInterface;

class PositiveButtonListener implements DialogInterface.OnClickListener {
	final ConfirmationWindow window;

	PositiveButtonListener(ConfirmationWindow window) {
		this.window = window;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		window.setPositiveResponse();
	}
}
