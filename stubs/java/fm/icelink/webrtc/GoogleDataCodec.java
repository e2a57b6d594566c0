// Stand-in for the missing fm library class GoogleDataCodec: written from its callers in this repo; signature-only: not used by the app's calls, which open no data channels, so its bodies throw.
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
		throw new UnsupportedOperationException("not used here");
	}

	public byte[] depacketize(RTPPacket payload)
	{
		throw new UnsupportedOperationException("not used here");
	}

	public byte[] encode(DataChannelBuffer frame)
	{
		throw new UnsupportedOperationException("not used here");
	}

	public int getExtraByteCount()
	{
		throw new UnsupportedOperationException("not used here");
	}

	public RTPPacket[] packetize(byte[] packets, DataChannelBuffer frame)
	{
		throw new UnsupportedOperationException("not used here");
	}

	public void destroy()
	{
		throw new UnsupportedOperationException("not used here");
	}

	public void processRTCP(RTCPPacket[] packets)
	{
		throw new UnsupportedOperationException("not used here");
	}
}
