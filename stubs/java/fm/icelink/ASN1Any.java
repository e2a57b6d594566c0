// Stand-in for the missing fm library class ASN1Any: written from its callers in this repo; a plain stand-in: the calls here offer no DTLS (streams negotiate SDES crypto, Stream.getOfferDtls() is false), so its handshake members throw.
package fm.icelink;

import fm.BooleanHolder;
import fm.IntegerHolder;

public abstract class ASN1Any
{
	private byte[] _contents;
	private byte[] _bytes;

	public ASN1Any()
	{
	}

	public abstract byte[] getContents();

	public abstract void getProperties(IntegerHolder p0, IntegerHolder p1, BooleanHolder p2, BooleanHolder p3);

	public static ASN1Any parseBytes(byte[] p0)
	{
		throw new UnsupportedOperationException("DTLS is not used by the calls here.");
	}

	public byte[] getBytes()
	{
		return _bytes;
	}
}
