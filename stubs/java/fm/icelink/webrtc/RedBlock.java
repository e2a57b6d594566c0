// Stand-in for the missing fm library class RedBlock: written from its callers in this repo.
package fm.icelink.webrtc;

public class RedBlock
{
	private byte _payloadType;
	private byte[] _payload;

	public RedBlock(byte p0, short p1, byte[] p2)
	{
	}

	public byte getPayloadType()
	{
		return _payloadType;
	}

	public byte[] getPayload()
	{
		return _payload;
	}
}
