/*
 * Click handler that starts ImagePreviewActivity from the adapter's activity and passes the stored
 * string under the INTENT_IMAGE_MESSAGE extra.
 */
package com.solberix.adapters;

import android.content.Intent;
import android.view.View;

import com.brivevex.chat.ImagePreviewActivity;

class ChatroomImagePathListener implements View.OnClickListener{
    final ChatroomMessageAdapter adapter;
    final String data;
    ChatroomImagePathListener(ChatroomMessageAdapter adapter,String data){
        this.adapter=adapter;
        this.data=data;
    }
    @Override
    public void onClick(View v){
        try{
            // The intent is built on the adapter's activity field, not on the clicked view's
            // context. Any exception while starting it is only printed.
            Intent showImageIntent=new Intent(adapter.activity,ImagePreviewActivity.class);
            showImageIntent.putExtra("INTENT_IMAGE_MESSAGE",data);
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
