/*
 * Click handler that starts a video download for a message, taking the second argument from the
 * message's image URL field. It then shows the progress bar and hides the download icon.
 */
package com.solberix.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solberix.cc.plugins.VideoSharing;
import com.solberix.pojos.ChatroomMessage;

class ChatroomVideoUrlDownloadListener implements View.OnClickListener{
    final ChatroomMessageAdapter adapter;
    final ChatroomMessage message;
    final ProgressBar progress;
    final ImageView download;
    ChatroomVideoUrlDownloadListener(ChatroomMessageAdapter adapter,ChatroomMessage message,
                                     ProgressBar progress,ImageView download){
        this.adapter=adapter;
        this.message=message;
        this.progress=progress;
        this.download=download;
    }
    @Override
    public void onClick(View v){
        try{
            // The URL is read from the message at click time. The visibility swap below is skipped
            // if the download call throws.
            VideoSharing.downloadAndStoreVideo(message.getLocalId(),message.getImageURL(),true);
            progress.setVisibility(View.VISIBLE);
            download.setVisibility(View.GONE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
