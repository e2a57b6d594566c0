/*
 * Click handler that opens ImagePreviewActivity for the one-to-one adapter and sends the stored
 * path string as INTENT_IMAGE_MESSAGE.
 */
package com.solberix.adapters;

import android.content.Intent;
import android.view.View;

import com.brivevex.chat.ImagePreviewActivity;

class OneToOneImagePathListener implements View.OnClickListener{
    final OneToOneMessageAdapter adapter;
    final String data;
    OneToOneImagePathListener(OneToOneMessageAdapter adapter,String data){
        this.adapter=adapter;
        this.data=data;
    }
    @Override
    public void onClick(View v){
        try{
            // OneToOneMessageAdapter binds this to type "8" rows, where the string is a local
            // image file path. Failures are only printed.
            Intent showImageIntent=new Intent(adapter.activity,ImagePreviewActivity.class);
            showImageIntent.putExtra("INTENT_IMAGE_MESSAGE",data);
            adapter.activity.startActivity(showImageIntent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
