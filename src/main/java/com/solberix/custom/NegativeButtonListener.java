/*
 * Passes a tap on a dialog's negative button to its ConfirmationWindow, ignoring the dialog and
 * button index.
 */
package com.solberix.custom;

import android.content.DialogInterface;

class NegativeButtonListener implements DialogInterface.OnClickListener {
	final ConfirmationWindow window;

	NegativeButtonListener(ConfirmationWindow window) {
		this.window = window;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		window.setNegativeResponse();
	}
}
