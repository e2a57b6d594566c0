// Stand-in for the missing fm library class Padep: written from its callers in this repo.
package fm.icelink.webrtc;

import fm.icelink.RTPPacket;

public abstract class Padep
{
	public Padep()
	{
	}

	public abstract long getNextTimestamp(int p0);

	public abstract byte[] depacketize(RTPPacket p0);

	public abstract RTPPacket[] packetize(byte[] p0, int p1);
}
