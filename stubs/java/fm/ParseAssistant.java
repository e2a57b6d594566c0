// Stand-in for the missing fm library class ParseAssistant: written from its callers in this repo.
package fm;

public class ParseAssistant
{
	public static int parseInteger(String s)
	{
		return Integer.parseInt(s.trim());
	}

	public static long parseLong(String s)
	{
		return Long.parseLong(s.trim());
	}

	public static boolean tryParseInteger(String s, IntegerHolder result)
	{
		try
		{
			result.setValue(parseInteger(s));
			return true;
		}
		catch (RuntimeException ex)
		{
			result.setValue(0);
			return false;
		}
	}
}
