/*
 * Runs SingleChatActivity.performConnectedAction on a click while CommonUtils reports a
 * connection. Otherwise it only shows a short toast with the text from lang.getMobile().get24().
 */
package com.brivevex.chat;

import android.view.View;
import android.widget.Toast;

import com.solberix.utils.CommonUtils;

class SingleChatClickListener implements View.OnClickListener
{
    final SingleChatActivity activity;
    
    SingleChatClickListener(final SingleChatActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        if (CommonUtils.isConnected()) {
            this.activity.performConnectedAction();
        }
        else {
            Toast.makeText(this.activity.getApplicationContext(), this.activity.lang.getMobile().get24(), Toast.LENGTH_SHORT).show();
        }
    }
}
