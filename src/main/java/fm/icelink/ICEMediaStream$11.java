/*
 * A callback whose invoke casts its argument to ManagedThread and runs mediaStream.doDtls with it;
 * any exception, including a failed cast, is caught.
 */
package fm.icelink;

import fm.ManagedThread;
import fm.SingleAction;

class ICEMediaStream$11 extends SingleAction
{
	final ICEMediaStream outerStream;
	final ICEMediaStream mediaStream;
	ICEMediaStream$11(ICEMediaStream outer, ICEMediaStream mStream){
		outerStream = outer;
		mediaStream = mStream;
	}
	public void invoke(Object obj) {
		try { mediaStream.doDtls((ManagedThread)obj); } catch (Exception ex) {}
	}
}
