/*
 * A callback whose invoke casts its argument to TLSServerCertificateReceivedArgs and passes it to
 * mediaStream.verifyRemoteServerCertificate; any exception, including a failed cast, is caught.
 */
package fm.icelink;

import fm.SingleAction;

class ICEMediaStream$6 extends SingleAction
{
	final ICEMediaStream outerStream;
	final ICEMediaStream mediaStream;
	ICEMediaStream$6(ICEMediaStream outer, ICEMediaStream mStream){
		outerStream = outer;
		mediaStream = mStream;
	}
	public void invoke(Object obj) {
		try { mediaStream.verifyRemoteServerCertificate((TLSServerCertificateReceivedArgs)obj); } catch (Exception ex) {}
	}
}
