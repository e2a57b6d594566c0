// Stand-in for the missing fm library class Encryptor: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class Encryptor
{
	private EncryptionMode _encryptionMode;

	public Encryptor(Object p0, Object p1, byte[] p2, Object p3, byte[] p4)
	{
	}

	public RTPPacket decryptRTP(byte[] p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public RTCPPacket[] decryptRTCP(byte[] p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public byte[] encryptRTCP(RTCPPacket[] p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public EncryptionMode getEncryptionMode()
	{
		return _encryptionMode;
	}

	public byte[] encryptRTP(RTPPacket p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
