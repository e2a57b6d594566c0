// Stand-in for the missing fm library class VideoCodec: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

import fm.icelink.RTCPPacket;
import fm.icelink.RTPPacket;

public class VideoCodec
{
	private String _key;
	private int _payloadType;

	public RTPPacket[] packetize(byte[] p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public String getKey()
	{
		return _key;
	}

	public void destroyInternal()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public byte[] encodeInternal(VideoBuffer p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void processRTCP(RTCPPacket[] p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void setPayloadType(int p0)
	{
		_payloadType = p0;
	}
}
