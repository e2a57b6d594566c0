/*
 * Click handler that opens ImagePreviewActivity with the stored string under INTENT_IMAGE_MESSAGE,
 * starting it from the adapter's activity.
 */
package com.solberix.adapters;

import android.content.Intent;
import android.view.View;

import com.brivevex.chat.ImagePreviewActivity;

class OneToOneImagePreviewListener implements View.OnClickListener{
    final OneToOneMessageAdapter adapter;
    final String data;
    OneToOneImagePreviewListener(OneToOneMessageAdapter adapter,String data){
        this.adapter=adapter;
        this.data=data;
    }
    @Override
    public void onClick(View v){
        try{
            // OneToOneMessageAdapter binds this to type "3" rows, passing the raw message text
            // while the row shows a placeholder image. Exceptions are only printed.
            Intent showImageIntent=new Intent(adapter.activity,ImagePreviewActivity.class);
            showImageIntent.putExtra("INTENT_IMAGE_MESSAGE",data);
            adapter.activity.startActivity(showImageIntent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
