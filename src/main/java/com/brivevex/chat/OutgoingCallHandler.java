/*
 * Reacts to the reply of a call request from SingleChatActivity. On code 200 it opens
 * OutgoingCallActivity with the room name and the buddy id as the caller id. Code 404 and every
 * other code are only logged.
 */
package com.brivevex.chat;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.solberix.utils.Logger;
import com.solberix.videochat.OutgoingCallActivity;

class OutgoingCallHandler extends Handler
{
    final SingleChatActivity activity;
    final String roomName;
    
    OutgoingCallHandler(final SingleChatActivity activity, final String roomName) {
        super();
        this.activity = activity;
        this.roomName = roomName;
    }
    
    @Override
    public void handleMessage(final Message message) {
        switch (message.what) {
            default: {
                Logger.error("Error AV Chat");
                break;
            }
            case 200: {
                try {
                    final Intent intent = new Intent(this.activity, OutgoingCallActivity.class);
                    // substring(1) drops the first character of the room name, so "_abc" is sent
                    // as "abc"; an empty name throws and is caught below.
                    intent.putExtra("ROOM_NAME", this.roomName.substring(1));
                    intent.putExtra("CALLER_ID", String.valueOf(this.activity.buddyId));
                    this.activity.startActivity(intent);
                    break;
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    break;
                }
            }
            case 404: {
                Logger.error("404 AV Chat");
                break;
            }
        }
    }
}
