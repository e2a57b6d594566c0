/*
 * Click handler that asks FileOpenIntentHelper to open the stored file string, using the clicked
 * view's context.
 */
package com.solberix.adapters;

import android.view.View;

import com.solberix.helpers.FileOpenIntentHelper;

class ChatroomFileOpenListener implements View.OnClickListener{
    final ChatroomMessageAdapter adapter;
    final String data;
    ChatroomFileOpenListener(ChatroomMessageAdapter adapter,String data){
        this.adapter=adapter;
        this.data=data;
    }
    @Override
    public void onClick(View v){
        // Failures are only printed, so a click never throws into the view.
        try{
            FileOpenIntentHelper.openFile(v.getContext(),data);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
