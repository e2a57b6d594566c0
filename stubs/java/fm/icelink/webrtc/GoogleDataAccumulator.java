// Stand-in for the missing fm library class GoogleDataAccumulator: written from its callers in this repo; signature-only: not used by the app's calls, which open no data channels, so its bodies throw.
package fm.icelink.webrtc;

public class GoogleDataAccumulator
{
	private GoogleDataPacket[] _packets;

	public GoogleDataAccumulator()
	{
	}

	public void add(GoogleDataPacket p0)
	{
		throw new UnsupportedOperationException("not used here");
	}

	public GoogleDataPacket[] getPackets()
	{
		return _packets;
	}

	public void reset()
	{
		throw new UnsupportedOperationException("not used here");
	}
}
