// Stand-in for the missing fm library class PcmaCodec: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

import fm.icelink.RTCPPacket;
import fm.icelink.RTPPacket;

public class PcmaCodec extends AudioCodec
{
	public PcmaCodec()
	{
		super(20);
	}

	public byte[] encode(AudioBuffer data)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public RTPPacket[] packetize(byte[] frame)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public byte[] depacketize(RTPPacket packet)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public AudioBuffer decode(byte[] data)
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
