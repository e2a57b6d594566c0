/*
 * Confirmation dialog for the single chat screen. The negative button keeps the base behaviour.
 * The positive button runs the base handling first, then calls SingleChatActivity.confirmAction
 * with the activity and the response message stored at construction.
 */
package com.brivevex.chat;

import android.content.Context;

import com.solberix.custom.ConfirmationWindow;

class SingleChatConfirmationWindow extends ConfirmationWindow
{
    final SingleChatActivity activity;
    final String responseMessage;
    
    SingleChatConfirmationWindow(final SingleChatActivity activity, final Context context, final String title, final String message, final String responseMessage) {
        super(context, title, message);
        this.activity = activity;
        this.responseMessage = responseMessage;
    }
    
    @Override
    protected void setNegativeResponse() {
        super.setNegativeResponse();
    }
    
    @Override
    protected void setPositiveResponse() {
        super.setPositiveResponse();
        SingleChatActivity.confirmAction(this.activity, this.responseMessage);
    }
}
