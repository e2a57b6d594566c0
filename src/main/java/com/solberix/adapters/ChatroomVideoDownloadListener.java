/*
 * Click handler that starts a video download through VideoSharing.downloadAndStoreVideo and then
 * swaps the row's download icon for its progress bar.
 */
package com.solberix.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solberix.cc.plugins.VideoSharing;
import com.solberix.pojos.ChatroomMessage;

class ChatroomVideoDownloadListener implements View.OnClickListener{
    final ChatroomMessageAdapter adapter;
    final ChatroomMessage message;
    final String localId;
    final ProgressBar progress;
    final ImageView download;
    ChatroomVideoDownloadListener(ChatroomMessageAdapter adapter,ChatroomMessage message,
                                  String localId,ProgressBar progress,ImageView download){
        this.adapter=adapter;
        this.message=message;
        this.localId=localId;
        this.progress=progress;
        this.download=download;
    }
    @Override
    public void onClick(View v){
        try{
            // The message's own local id goes first and the separately supplied localId string
            // second. The views change only if this call returns without throwing. Otherwise the
            // icon stays and the error is printed.
            VideoSharing.downloadAndStoreVideo(message.getLocalId(),localId,true);
            progress.setVisibility(View.VISIBLE);
            download.setVisibility(View.GONE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
