/*
 * A callback whose invoke casts its argument to TLSClientCertificateReceivedArgs and passes it to
 * mediaStream.verifyRemoteClientCertificate; any exception, including a failed cast, is caught.
 */
package fm.icelink;

import fm.SingleAction;

class ICEMediaStream$5 extends SingleAction
{
	final ICEMediaStream outerStream;
	final ICEMediaStream mediaStream;
	ICEMediaStream$5(ICEMediaStream outer, ICEMediaStream mStream){
		outerStream = outer;
		mediaStream = mStream;
	}
	public void invoke(Object obj) {
		try { mediaStream.verifyRemoteClientCertificate((TLSClientCertificateReceivedArgs)obj); } catch (Exception ex) {}
	}
}
