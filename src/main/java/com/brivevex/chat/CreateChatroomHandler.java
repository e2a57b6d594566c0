/*
 * Handles the reply to a create-chatroom request: code 200 carries the new room id as text in
 * message.obj, and 404 is only logged. On success it dismisses the progress dialog and opens the
 * room through ChatroomManager with the name given at construction. It then finishes the creating
 * activity.
 */
package com.brivevex.chat;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solberix.cc.plugins.ChatroomManager;
import com.solberix.utils.Logger;

class CreateChatroomHandler extends Handler
{
    final CreateChatroomActivity activity;
    final String roomName;
    
    CreateChatroomHandler(final CreateChatroomActivity activity, final String roomName) {
        super();
        this.activity = activity;
        this.roomName = roomName;
    }
    
    @Override
    public void handleMessage(final Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 200: {
                // parseInt throws NumberFormatException when obj is not a plain integer string,
                // and this line is outside the try below.
                final int chatroomId = Integer.parseInt(message.obj.toString());
                // An id of 0 is treated as failure: a toast from lang.get38() is shown and the
                // activity stays open.
                if (chatroomId == 0) {
                    Toast.makeText(this.activity.getApplicationContext(), this.activity.lang.get38(), Toast.LENGTH_SHORT).show();
                    this.activity.progressDialog.dismiss();
                    break;
                }
                try {
                    this.activity.progressDialog.dismiss();
                    this.activity.progressDialog = null;
                    ChatroomManager.startChatroomActivity(chatroomId, this.roomName, this.activity.getApplicationContext());
                    this.activity.finish();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case 404: {
                Logger.error("404 in createchatroom");
                break;
            }
        }
    }
}
