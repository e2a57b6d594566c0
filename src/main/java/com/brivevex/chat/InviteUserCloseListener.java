/*
 * Finishes the InviteUserActivity passed at construction when the view it is registered on is
 * clicked.
 */
package com.brivevex.chat;

import android.view.View;

class InviteUserCloseListener implements View.OnClickListener
{
    final InviteUserActivity activity;
    
    InviteUserCloseListener(final InviteUserActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        this.activity.finish();
    }
}
