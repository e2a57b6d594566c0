package com.solberix.adapters;

import android.content.Intent;
import android.view.View;

import com.brivevex.chat.ImagePreviewActivity;

class OneToOneSplitImageListener implements View.OnClickListener{
    final OneToOneMessageAdapter adapter;
    final String[]segments;
    OneToOneSplitImageListener(OneToOneMessageAdapter adapter,String[]segments){
        this.adapter=adapter;
        this.segments=segments;
    }
    @Override
    public void onClick(View v){
        try{
            Intent showImageIntent=new Intent(adapter.activity,ImagePreviewActivity.class);
            // segments[1] must exist. A shorter array throws inside the try, so the error is
            // printed and nothing opens.
            showImageIntent.putExtra("INTENT_IMAGE_MESSAGE",segments[1]);
            adapter.activity.startActivity(showImageIntent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
