/*
 * A callback whose invoke casts its argument to ICESendRequestFailureArgs and passes it to
 * mediaStream.serverAllocateFailure; any exception, including a failed cast, is caught.
 */
package fm.icelink;

import fm.SingleAction;

class ICEMediaStream$8 extends SingleAction
{
	final ICEMediaStream outerStream;
	final ICEMediaStream mediaStream;
	ICEMediaStream$8(ICEMediaStream outer, ICEMediaStream mStream){
		outerStream = outer;
		mediaStream = mStream;
	}
	public void invoke(Object obj) {
		try { mediaStream.serverAllocateFailure((ICESendRequestFailureArgs)obj); } catch (Exception ex) {}
	}
}
