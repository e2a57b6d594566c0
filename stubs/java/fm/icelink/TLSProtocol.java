// Stand-in for the missing fm library class TLSProtocol: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

import fm.ByteInputStream;

public class TLSProtocol
{
	public static boolean arrayContains(int[] p0, int p1)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static TLSSignatureAndHashAlgorithm[] getSignatureAlgorithmsExtension(TLSDictionary p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static boolean isSignatureAlgorithmsExtensionAllowed(TLSProtocolVersion p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static void assertEmpty(ByteInputStream p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
