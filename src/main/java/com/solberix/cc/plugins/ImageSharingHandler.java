/*
 * Routes an image request's response back to ImageSharing, choosing the local or remote callback
 * by the flag fixed at construction and passing the image id along.
 */
package com.solberix.cc.plugins;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.solberix.utils.Logger;

class ImageSharingHandler extends Handler {
    final ImageSharing sharing;
    final boolean localFlag;
    final int imageId;

    ImageSharingHandler(ImageSharing sharing, boolean localFlag, int imageId) {
        this.sharing = sharing;
        this.localFlag = localFlag;
        this.imageId = imageId;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);

        String jsonResponse = message.obj.toString();
        Logger.error("image ajax=" + jsonResponse);
        // A null or empty response calls neither callback, so the sharing object gets no notice.
        if (!TextUtils.isEmpty(jsonResponse)) {
            if (localFlag) {
                sharing.onLocalImageResponse(jsonResponse, imageId);
            } else {
            	sharing.onRemoteImageResponse(jsonResponse, imageId);
            }
        }
    }
}
