// Stand-in for the missing fm library class SDPCryptoSuite: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class SDPCryptoSuite
{
	public static Object getAESCM128HMACSHA180()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static Object getAESCM128HMACSHA132()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static Object getNULLHMACSHA180()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static Object getNULLHMACSHA132()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static Object getEncryptionMode(String p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static String getCryptoSuite(EncryptionMode p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
