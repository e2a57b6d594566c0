/*
 * A callback whose invoke casts its argument to ICESendRequestFailureArgs and passes it to
 * mediaStream.serverBindFailure; any exception, including a failed cast, is caught.
 */
package fm.icelink;

import fm.SingleAction;

class ICEMediaStream$10 extends SingleAction
{
	final ICEMediaStream outerStream;
	final ICEMediaStream mediaStream;
	ICEMediaStream$10(ICEMediaStream outer, ICEMediaStream mStream){
		outerStream = outer;
		mediaStream = mStream;
	}
	public void invoke(Object obj) {
		try { mediaStream.serverBindFailure((ICESendRequestFailureArgs)obj); } catch (Exception ex) {}
	}
}
