// Stand-in for the missing fm library class RTPPacket: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class RTPPacket
{
	private int _sequenceNumber;
	private byte _payloadType;
	private long _synchronizationSource;
	private long _timestamp;
	private boolean _marker;
	private byte[] _payload;

	public RTPPacket(byte[] p0)
	{
	}

	public int getSequenceNumber()
	{
		return _sequenceNumber;
	}

	public byte getPayloadType()
	{
		return _payloadType;
	}

	public void setSequenceNumber(int p0)
	{
		_sequenceNumber = p0;
	}

	public long getSynchronizationSource()
	{
		return _synchronizationSource;
	}

	public void setSynchronizationSource(long p0)
	{
		_synchronizationSource = p0;
	}

	public long getTimestamp()
	{
		return _timestamp;
	}

	public void setPayloadType(byte p0)
	{
		_payloadType = p0;
	}

	public void setMarker(boolean p0)
	{
		_marker = p0;
	}

	public void setTimestamp(long p0)
	{
		_timestamp = p0;
	}

	public byte[] getPayload()
	{
		return _payload;
	}

	public boolean getMarker()
	{
		return _marker;
	}

	public static int getSequenceNumberDelta(int p0, int p1)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void setPayload(byte[] p0)
	{
		_payload = p0;
	}
}
