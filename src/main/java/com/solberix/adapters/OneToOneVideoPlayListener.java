/*
 * Opens the file at a stored local path when its view is tapped. Any exception is only printed.
 */
package com.solberix.adapters;

import android.view.View;

import com.solberix.helpers.FileOpenIntentHelper;

class OneToOneVideoPlayListener implements View.OnClickListener{
    final OneToOneMessageAdapter adapter;
    final String path;
    OneToOneVideoPlayListener(OneToOneMessageAdapter adapter,String path){
        this.adapter=adapter;
        this.path=path;
    }
    @Override
    public void onClick(View v){
        try{
            // The tapped view supplies the context.
            FileOpenIntentHelper.openFile(v.getContext(),path);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
