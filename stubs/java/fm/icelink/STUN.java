// Stand-in for the missing fm library class STUN: written from its callers in this repo (the MESSAGE-INTEGRITY keys).
package fm.icelink;

import java.security.MessageDigest;

public class STUN
{
	// Long-term credentials: MD5(username ":" realm ":" password).
	public static byte[] createLongTermKey(String p0, String p1, String p2)
	{
		try
		{
			return MessageDigest.getInstance("MD5").digest(fm.Encoding.getUTF8().getBytes(p0 + ":" + p1 + ":" + p2));
		}
		catch (Exception ex)
		{
			throw new IllegalStateException("MD5 is not available.", ex);
		}
	}

	// Short-term credentials: the password itself.
	public static byte[] createShortTermKey(String p0)
	{
		return fm.Encoding.getUTF8().getBytes(p0);
	}
}
