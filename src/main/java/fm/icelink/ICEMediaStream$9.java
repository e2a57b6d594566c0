/*
 * A callback whose invoke casts its argument to ICESendRequestSuccessArgs and passes it to
 * mediaStream.serverBindSuccess; any exception, including a failed cast, is caught.
 */
package fm.icelink;

import fm.SingleAction;

class ICEMediaStream$9 extends SingleAction
{
	final ICEMediaStream outerStream;
	final ICEMediaStream mediaStream;
	ICEMediaStream$9(ICEMediaStream outer, ICEMediaStream mStream){
		outerStream = outer;
		mediaStream = mStream;
	}
	public void invoke(Object obj) {
		try { mediaStream.serverBindSuccess((ICESendRequestSuccessArgs)obj); } catch (Exception ex) {}
	}
}
