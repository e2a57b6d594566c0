// Stand-in for the missing fm library class GoogleDataPacket: written from its callers in this repo; signature-only: not used by the app's calls, which open no data channels, so its bodies throw.
package fm.icelink.webrtc;

public class GoogleDataPacket
{
	private boolean _endOfPartition;
	private byte[] _bytes;

	public static GoogleDataPacket parseBytes(byte[] p0)
	{
		throw new UnsupportedOperationException("not used here");
	}

	public boolean getEndOfPartition()
	{
		return _endOfPartition;
	}

	public static byte[] depacketize(GoogleDataPacket[] p0)
	{
		throw new UnsupportedOperationException("not used here");
	}

	public static GoogleDataPacket[] packetize(byte[] p0)
	{
		throw new UnsupportedOperationException("not used here");
	}

	public byte[] getBytes()
	{
		return _bytes;
	}
}
