/*
 * Restarts a one-to-one video download when its view is tapped, and swaps the download icon for a
 * progress bar.
 */
package com.solberix.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solberix.cc.plugins.VideoSharing;
import com.solberix.pojos.OneToOneMessage;

class OneToOneVideoRetryListener implements View.OnClickListener{
    final OneToOneMessageAdapter adapter;
    final OneToOneMessage message;
    final ProgressBar progress;
    final ImageView download;
    OneToOneVideoRetryListener(OneToOneMessageAdapter adapter,OneToOneMessage message,
                               ProgressBar progress,ImageView download){
        this.adapter=adapter;
        this.message=message;
        this.progress=progress;
        this.download=download;
    }
    @Override
    public void onClick(View v){
        try{
            // The URL comes from the message's own getImageUrl() rather than a passed value. False
            // marks it one-to-one, and the fetch runs on its own thread.
            VideoSharing.downloadAndStoreVideo(message.getLocalId(),message.getImageUrl(),false);
            progress.setVisibility(View.VISIBLE);
            download.setVisibility(View.GONE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
