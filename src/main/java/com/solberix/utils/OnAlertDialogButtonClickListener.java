package com.solberix.utils;

import android.app.AlertDialog;
import android.view.View;

/**
 * Told of each button click in a CustomAlertDialogHelper dialog; which is a Dialog.BUTTON_* value.
 */
public interface OnAlertDialogButtonClickListener {

	void onButtonClick(AlertDialog dialog, View contentView, int which, int requestCode);
}
