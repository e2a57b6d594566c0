/*
 * A callback whose invoke casts its argument to ICESendRequestSuccessArgs and passes it to
 * mediaStream.serverAllocateSuccess; any exception, including a failed cast, is caught.
 */
package fm.icelink;

import fm.SingleAction;

class ICEMediaStream$7 extends SingleAction
{
	final ICEMediaStream outerStream;
	final ICEMediaStream mediaStream;
	ICEMediaStream$7(ICEMediaStream outer, ICEMediaStream mStream){
		outerStream = outer;
		mediaStream = mStream;
	}
	public void invoke(Object obj) {
		try { mediaStream.serverAllocateSuccess((ICESendRequestSuccessArgs)obj); } catch (Exception ex) {}
	}
}
