// Stand-in for the missing fm library class Vp8Accumulator: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

import fm.icelink.RTPPacket;

public class Vp8Accumulator
{
	public Vp8Accumulator()
	{
	}

	public byte[] add(RTPPacket p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public int clearAged()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
