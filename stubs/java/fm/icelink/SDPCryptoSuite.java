// Stand-in for the missing fm library class SDPCryptoSuite: written from its callers in this repo.
package fm.icelink;

// The SDES crypto suite names and the encryption modes they stand for.
public class SDPCryptoSuite
{
	public static String getAESCM128HMACSHA180()
	{
		return "AES_CM_128_HMAC_SHA1_80";
	}

	public static String getAESCM128HMACSHA132()
	{
		return "AES_CM_128_HMAC_SHA1_32";
	}

	public static String getNULLHMACSHA180()
	{
		return "NULL_HMAC_SHA1_80";
	}

	public static String getNULLHMACSHA132()
	{
		return "NULL_HMAC_SHA1_32";
	}

	public static EncryptionMode getEncryptionMode(String p0)
	{
		if (getAESCM128HMACSHA180().equals(p0)) return EncryptionMode.Default;
		if (getAESCM128HMACSHA132().equals(p0)) return EncryptionMode.Aes128Weak;
		if (getNULLHMACSHA180().equals(p0)) return EncryptionMode.NullStrong;
		if (getNULLHMACSHA132().equals(p0)) return EncryptionMode.NullWeak;
		return EncryptionMode.Null;
	}

	public static String getCryptoSuite(EncryptionMode p0)
	{
		switch (p0)
		{
			case Default: return getAESCM128HMACSHA180();
			case Aes128Weak: return getAESCM128HMACSHA132();
			case NullStrong: return getNULLHMACSHA180();
			case NullWeak: return getNULLHMACSHA132();
			default: return null;
		}
	}
}
