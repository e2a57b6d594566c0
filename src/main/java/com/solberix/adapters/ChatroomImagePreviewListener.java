/*
 * Click handler that starts ImagePreviewActivity for a stored chatroom message, sending its text
 * as the INTENT_IMAGE_MESSAGE extra.
 */
package com.solberix.adapters;

import android.content.Intent;
import android.view.View;

import com.solberix.pojos.ChatroomMessage;
import com.brivevex.chat.ImagePreviewActivity;

class ChatroomImagePreviewListener implements View.OnClickListener{
    final ChatroomMessageAdapter adapter;
    final ChatroomMessage message;
    ChatroomImagePreviewListener(ChatroomMessageAdapter adapter,ChatroomMessage message){
        this.adapter=adapter;
        this.message=message;
    }
    @Override
    public void onClick(View v){
        try{
            Intent showImageIntent=new Intent(adapter.activity,ImagePreviewActivity.class);
            // getMessage is called on each click, so the extra reflects the message object's
            // current text rather than its text when the listener was built.
            showImageIntent.putExtra("INTENT_IMAGE_MESSAGE",message.getMessage());
            adapter.activity.startActivity(showImageIntent);
        }catch(Exception e){
            try{
                e.printStackTrace();
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }
}
