/*
 * Receives the result of starting signalling, which MediaStartCallback requested, and reaches the
 * activity through that parent callback.
 */
package com.solberix.videochat;

import com.solberix.utils.Logger;

import fm.SingleAction;

class SignallingCallback extends SingleAction {

    final MediaStartCallback parent;

    SignallingCallback(MediaStartCallback parent) {
        this.parent = parent;
    }

    @Override
    public void invoke(Object obj) {
        onSignallingResult((Exception) obj);
    }

    public  void onSignallingResult(Exception error)
    {
        // A null error means signalling succeeded, and nothing is done; only a failure shows a
        // message and is logged.
        if(error != null)
        {
        	parent.activity.showErrorMessage("Some problem occured while establishing connection");
            Logger.error("Error at startSignalling "
                    + error.getLocalizedMessage());
        }

    }

}
