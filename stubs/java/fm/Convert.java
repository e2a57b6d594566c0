// Stand-in for the missing fm library class Convert: written from its callers in this repo.
package fm;

import java.util.Base64;

public class Convert
{
	public static String toBase64String(byte[] value)
	{
		return Base64.getEncoder().encodeToString(value);
	}

	public static byte[] fromBase64String(String value)
	{
		return Base64.getDecoder().decode(value);
	}
}
