// Stand-in for the missing fm library class JpegAccumulator: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

public class JpegAccumulator
{
	private JpegPacket[] _packets;

	public JpegAccumulator()
	{
	}

	public void add(JpegPacket p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public JpegPacket[] getPackets()
	{
		return _packets;
	}

	public void reset()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
