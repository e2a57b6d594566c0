/*
 * A callback whose invoke passes its argument to mediaStream.closeStopKeepAliveComplete, catching
 * any exception so none leaves invoke.
 */
package fm.icelink;

import fm.SingleAction;

class ICEMediaStream$1 extends SingleAction
{
	final ICEMediaStream outerStream;
	final ICEMediaStream mediaStream;
	ICEMediaStream$1(ICEMediaStream outer, ICEMediaStream mStream){
		outerStream = outer;
		mediaStream = mStream;
	}
	public void invoke(Object obj) {
		try { mediaStream.closeStopKeepAliveComplete(obj); } catch (Exception ex) {}
	}
}
