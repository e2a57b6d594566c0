/*
 * Click handler for a message whose text was split into segments. It opens ImagePreviewActivity
 * with the second segment as INTENT_IMAGE_MESSAGE.
 */
package com.solberix.adapters;

import android.content.Intent;
import android.view.View;

import com.brivevex.chat.ImagePreviewActivity;

class ChatroomSplitImageListener implements View.OnClickListener{
    final ChatroomMessageAdapter adapter;
    final String[]segments;
    ChatroomSplitImageListener(ChatroomMessageAdapter adapter,String[]segments){
        this.adapter=adapter;
        this.segments=segments;
    }
    @Override
    public void onClick(View v){
        try{
            Intent showImageIntent=new Intent(adapter.activity,ImagePreviewActivity.class);
            // Needs at least two segments. With fewer, the index throws and the catch below only
            // prints it, so nothing opens.
            showImageIntent.putExtra("INTENT_IMAGE_MESSAGE",segments[1]);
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
