// Stand-in for the missing fm library class LockedRandomizer: written from its callers in this repo.
package fm;

import java.security.SecureRandom;

public class LockedRandomizer
{
	private static final SecureRandom _random = new SecureRandom();
	private static final String _chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	public static void nextBytes(byte[] buffer)
	{
		synchronized (_random)
		{
			_random.nextBytes(buffer);
		}
	}

	// 0 <= result < maxValue
	public static int next(int maxValue)
	{
		synchronized (_random)
		{
			return _random.nextInt(maxValue);
		}
	}

	// minValue <= result < maxValue
	public static int next(int minValue, int maxValue)
	{
		return minValue + next(maxValue - minValue);
	}

	public static String randomString(int length)
	{
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++)
		{
			sb.append(_chars.charAt(next(_chars.length())));
		}
		return sb.toString();
	}
}
