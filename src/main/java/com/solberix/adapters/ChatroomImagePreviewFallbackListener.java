/*
 * Click handler that opens ImagePreviewActivity for a chatroom message and passes the message's
 * text under INTENT_IMAGE_MESSAGE.
 */
package com.solberix.adapters;

import android.content.Intent;
import android.view.View;

import com.solberix.pojos.ChatroomMessage;
import com.brivevex.chat.ImagePreviewActivity;

class ChatroomImagePreviewFallbackListener implements View.OnClickListener{
    final ChatroomMessageAdapter adapter;
    final ChatroomMessage message;
    ChatroomImagePreviewFallbackListener(ChatroomMessageAdapter adapter,ChatroomMessage message){
        this.adapter=adapter;
        this.message=message;
    }
    @Override
    public void onClick(View v){
        try{
            Intent showImageIntent=new Intent(adapter.activity,ImagePreviewActivity.class);
            // The text is read from the message at click time, not at construction, so the preview
            // gets whatever the same message object holds when tapped.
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
