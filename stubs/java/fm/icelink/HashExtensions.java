// Stand-in for the missing fm library class HashExtensions: written from its callers in this repo (keyed hashes of the TLS PRF).
package fm.icelink;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HashExtensions
{
	// HMAC-MD5 of the data (p1) under the key (p0).
	public static byte[] computeMd5Hash(byte[] p0, byte[] p1)
	{
		return hmac("HmacMD5", p0, p1);
	}

	// HMAC-SHA1 of the data (p1) under the key (p0).
	public static byte[] computeSha1Hash(byte[] p0, byte[] p1)
	{
		return hmac("HmacSHA1", p0, p1);
	}

	static byte[] hmac(String algorithm, byte[] key, byte[] data)
	{
		try
		{
			Mac mac = Mac.getInstance(algorithm);
			mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, algorithm));
			return mac.doFinal(data);
		}
		catch (Exception ex)
		{
			throw new IllegalStateException(algorithm + " is not available.", ex);
		}
	}
}
