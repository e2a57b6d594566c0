/*
 * Completes sending a one-to-one message. On a 200 reply, the "id" from the server's JSON becomes
 * the message's remote id and the message is inserted into the local store. Only a successful
 * insert adds it to the chat list. Code 404 is only logged.
 */
package com.brivevex.chat;

import android.os.Handler;
import android.os.Message;

import com.solberix.pojos.OneToOneMessage;
import com.solberix.utils.Logger;

import org.json.JSONObject;

class SingleChatMessageHandler extends Handler
{
    final SingleChatActivity activity;
    final OneToOneMessage message;
    
    SingleChatMessageHandler(final SingleChatActivity activity, final OneToOneMessage message) {
        super();
        this.activity = activity;
        this.message = message;
    }
    
    @Override
    public void handleMessage(final Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 200: {
                try {
                    Logger.error("inerted id= " + message.obj.toString());
                    // A reply that is not JSON or has no "id" throws and is caught below, so the
                    // message is neither stored nor shown.
                    this.message.setRemoteId(new JSONObject(message.obj.toString()).getString("id"));
                    if (this.activity.messageModel.insertOneOnOneMessage(this.message)) {
                        SingleChatActivity.addMessage(this.activity, this.message);
                        break;
                    }
                    break;
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    break;
                }
            }
            case 404: {
                Logger.error("404");
                break;
            }
        }
    }
}
