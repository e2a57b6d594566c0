/*
 * A callback whose invoke casts its argument to a byte array for mediaStream.sendDTLS; any
 * exception, including a failed cast, is caught.
 */
package fm.icelink;

import fm.SingleAction;

class ICEMediaStream$4 extends SingleAction
{
	final ICEMediaStream outerStream;
	final ICEMediaStream mediaStream;
	ICEMediaStream$4(ICEMediaStream outer, ICEMediaStream mStream){
		outerStream = outer;
		mediaStream = mStream;
	}
	public void invoke(Object obj) {
		try { mediaStream.sendDTLS((byte[])obj); } catch (Exception ex) {}
	}
}
