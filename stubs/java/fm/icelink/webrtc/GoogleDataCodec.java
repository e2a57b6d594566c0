// Stand-in for the missing fm library class GoogleDataCodec: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

import fm.icelink.RTCPPacket;
import fm.icelink.RTPPacket;

public class GoogleDataCodec extends DataChannelCodec
{
	public GoogleDataCodec()
	{
	}

	public DataChannelBuffer decode(byte[] data, RTPPacket frame)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public byte[] depacketize(RTPPacket payload)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public byte[] encode(DataChannelBuffer frame)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public int getExtraByteCount()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public RTPPacket[] packetize(byte[] packets, DataChannelBuffer frame)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void destroy()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void processRTCP(RTCPPacket[] packets)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
