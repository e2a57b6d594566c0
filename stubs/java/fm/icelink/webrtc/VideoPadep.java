// Stand-in for the missing fm library class VideoPadep: written from its callers in this repo.
package fm.icelink.webrtc;

import fm.icelink.RTPPacket;

public abstract class VideoPadep
{
	private long _start = -1;

	public VideoPadep()
	{
	}

	public abstract byte[] depacketize(RTPPacket p0);

	public abstract RTPPacket[] packetize(byte[] p0, int p1);

	// Video timestamps follow the wall clock: clockRate ticks per second since the first frame.
	public long getNextTimestamp(int p0)
	{
		long now = System.nanoTime();
		if (_start == -1)
		{
			_start = now;
		}
		return ((now - _start) / 1000000L) * p0 / 1000L;
	}
}
