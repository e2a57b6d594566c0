// Stand-in for the missing fm library class GoogleDataAccumulator: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

public class GoogleDataAccumulator
{
	private GoogleDataPacket[] _packets;

	public GoogleDataAccumulator()
	{
	}

	public void add(GoogleDataPacket p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public GoogleDataPacket[] getPackets()
	{
		return _packets;
	}

	public void reset()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
