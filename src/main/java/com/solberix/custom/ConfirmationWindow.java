/*
 * Wraps an AlertDialog.Builder with optional positive and negative buttons whose listeners receive
 * this window, so subclasses can override setPositiveResponse and setNegativeResponse, which do
 * nothing here.
 */
package com.solberix.custom;

import android.app.AlertDialog;
import android.content.Context;

public class ConfirmationWindow {
	
	private AlertDialog.Builder	builder;
	
	public ConfirmationWindow(Context context, String positiveButtonText, String negativeButtonText) {
		builder = new AlertDialog.Builder(context);
		// An empty label leaves the button out; a null label throws.
		if(!positiveButtonText.equals("")) {
			builder.setPositiveButton(positiveButtonText, new PositiveButtonListener(this));
		}
		if(!negativeButtonText.equals("")) {
			builder.setNegativeButton(negativeButtonText, new NegativeButtonListener(this));
		}
	}
	
	public AlertDialog.Builder setMessage(String message) {
		return builder.setMessage(message);
	}
	public void show() {
		builder.show();
	}
	
	protected void setPositiveResponse(){}
	protected void setNegativeResponse(){}
}
