/*
 * Receives the result of starting local media. A null error starts signalling and then joins the
 * conference with the activity's room, user and configuration. Otherwise the activity shows an
 * error message.
 */
package com.solberix.videochat;

import com.solberix.utils.Logger;

import fm.SingleAction;

class MediaStartCallback extends SingleAction {

    final VideoChatActivity activity;

    MediaStartCallback(VideoChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke(Object obj) {
        // The library passes an Object; it is cast on the assumption that it is an Exception or
        // null.
        onLocalMediaStarted((Exception) obj);
    }

    public  void onLocalMediaStarted(Exception error)
    {
        if(error == null)
        {
            activity.conference.startSignalling(new SignallingCallback(MediaStartCallback.this),activity.signallingUrl);

            activity.conference
                    .startConference(activity.roomId, activity.userId,
                            VideoChatActivity.configuration, new ConferenceCallback(MediaStartCallback.this));

        }
        else
        {
            activity.showErrorMessage("Some problem occured while getting media devices");
            Logger.error("Error at startLocalMedia "
                    + error.getLocalizedMessage());
        }

    }

}
