// Stand-in for the missing fm library class GoogleDataPacket: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

public class GoogleDataPacket
{
	private boolean _endOfPartition;
	private byte[] _bytes;

	public static GoogleDataPacket parseBytes(byte[] p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public boolean getEndOfPartition()
	{
		return _endOfPartition;
	}

	public static byte[] depacketize(GoogleDataPacket[] p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static GoogleDataPacket[] packetize(byte[] p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public byte[] getBytes()
	{
		return _bytes;
	}
}
