/*
 * Dialog button listener bound to a LoginActivity; its onClick is empty, so the button runs no
 * code of its own.
 */
package com.brivevex.chat;

import android.content.DialogInterface;

class LoginDialogClickListener implements DialogInterface.OnClickListener
{
    final LoginActivity activity;
    
    LoginDialogClickListener(final LoginActivity activity) {
        super();
        this.activity = activity;
    }
    
    public void onClick(final DialogInterface dialogInterface, final int n) {
    }
}
