// Stand-in for the missing fm library class VideoPadep: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

import fm.icelink.RTPPacket;

public abstract class VideoPadep
{
	public VideoPadep()
	{
	}

	public abstract byte[] depacketize(RTPPacket p0);

	public abstract RTPPacket[] packetize(byte[] p0, int p1);

	public long getNextTimestamp(int p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
