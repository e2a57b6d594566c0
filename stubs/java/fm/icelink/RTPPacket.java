// Stand-in for the missing fm library class RTPPacket: written from its callers in this repo; the header fields and payload of an RTP packet (the wire format is the Encryptor's).
package fm.icelink;

public class RTPPacket
{
	// -1 until the sending stream numbers it (ICEMediaStream.sendRTP).
	private int _sequenceNumber = -1;
	private byte _payloadType;
	private long _synchronizationSource;
	private long _timestamp;
	private boolean _marker;
	private byte[] _payload;

	public RTPPacket(byte[] p0)
	{
		_payload = p0;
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

	// The 16-bit wrapping difference p0 - p1, as the jitter buffer counts it.
	public static int getSequenceNumberDelta(int p0, int p1)
	{
		return JitterBuffer.getSequenceNumberDelta(p0, p1);
	}

	public void setPayload(byte[] p0)
	{
		_payload = p0;
	}
}
