/*
 * Refreshes the single chat screen from broadcasts, first clearing the session's missed-broadcast
 * flag. NEW_MESSAGE reloads the whole conversation from the local store, and
 * UNSUPPORTED_SMILEY_DOWNLOADED only redraws the list. VIDEO_SENDING appends an outgoing video
 * entry, and IMAGE_SENDING is ignored. Exceptions are printed and not rethrown.
 */
package com.brivevex.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.solberix.models.OneOnOneMessageModel;
import com.solberix.pojos.OneToOneMessage;
import com.solberix.utils.Logger;
import com.solberix.utils.SessionData;

class SingleChatReceiver extends BroadcastReceiver
{
    final SingleChatActivity activity;
    
    SingleChatReceiver(final SingleChatActivity activity) {
        super();
        this.activity = activity;
    }
    
    public void onReceive(final Context context, final Intent intent) {
        try {
            SessionData.getInstance().setOneToOneBroadCastMissed(false);
            if (intent.hasExtra("NEW_MESSAGE")) {
                // A closed model is replaced with a new one bound to the activity, so the query
                // below always runs on an open model.
                if (!this.activity.messageModel.isOpen()) {
                    this.activity.messageModel = new OneOnOneMessageModel(this.activity);
                }
                final Cursor allMessages = this.activity.messageModel.getAllMessages(this.activity.currentUser.getId(), this.activity.buddyId);
                SingleChatActivity.loadMessages(this.activity, allMessages);
                this.activity.messageAdapter.notifyDataSetChanged();
                // Selecting the last index scrolls the list to the newest message after the
                // reload.
                this.activity.messageListView.setSelection(this.activity.messageAdapter.getCount() - 1);
            }
            else if (!intent.hasExtra("IMAGE_SENDING")) {
                if (intent.hasExtra("UNSUPPORTED_SMILEY_DOWNLOADED")) {
                    this.activity.messageAdapter.notifyDataSetChanged();
                    Logger.error("broadcast for image is received");
                }
                else if (intent.hasExtra("VIDEO_SENDING")) {
                    // The entry is stamped with the current time in seconds and the "name" extra;
                    // the other arguments are fixed values.
                    SingleChatActivity.addMessage(this.activity, new OneToOneMessage("", String.valueOf(this.activity.currentUser.getId()), this.activity.buddyId, intent.getStringExtra("name"), System.currentTimeMillis() / 1000, "1", "1", "6", "", 0));
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
