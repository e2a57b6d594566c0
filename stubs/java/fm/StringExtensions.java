// Stand-in for the missing fm library class StringExtensions: written from its callers in this repo.
package fm;

import java.util.ArrayList;
import java.util.Locale;

public class StringExtensions
{
	public static String empty = "";

	public static boolean isNullOrEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	public static int getLength(String s)
	{
		return s.length();
	}

	// start and length, not start and end.
	public static String substring(String s, int start, int length)
	{
		return s.substring(start, start + length);
	}

	public static int indexOf(String s, String value)
	{
		return s.indexOf(value);
	}

	public static String toLower(String s)
	{
		return s.toLowerCase(Locale.ROOT);
	}

	public static String toUpper(String s)
	{
		return s.toUpperCase(Locale.ROOT);
	}

	public static String concat(String... values)
	{
		StringBuilder sb = new StringBuilder();
		for (String value : values)
		{
			if (value != null)
			{
				sb.append(value);
			}
		}
		return sb.toString();
	}

	public static String join(String separator, String[] values)
	{
		return String.join(separator, values);
	}

	// Splits at any of the separators, keeping empty parts; no separators means whitespace.
	public static String[] split(String s, char[] separators)
	{
		ArrayList<String> parts = new ArrayList<String>();
		int start = 0;
		for (int i = 0; i < s.length(); i++)
		{
			if (isSeparator(s.charAt(i), separators))
			{
				parts.add(s.substring(start, i));
				start = i + 1;
			}
		}
		parts.add(s.substring(start));
		return parts.toArray(new String[parts.size()]);
	}

	private static boolean isSeparator(char c, char[] separators)
	{
		if (separators == null || separators.length == 0)
		{
			return Character.isWhitespace(c);
		}
		for (char separator : separators)
		{
			if (c == separator)
			{
				return true;
			}
		}
		return false;
	}

	// Replaces {0}, {1}, ... with the arguments; {{ and }} are literal braces.
	public static String format(String format, Object... args)
	{
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < format.length())
		{
			char c = format.charAt(i);
			if (c == '{' && i + 1 < format.length() && format.charAt(i + 1) == '{')
			{
				sb.append('{');
				i += 2;
			}
			else if (c == '}' && i + 1 < format.length() && format.charAt(i + 1) == '}')
			{
				sb.append('}');
				i += 2;
			}
			else if (c == '{')
			{
				int end = format.indexOf('}', i);
				String spec = format.substring(i + 1, end);
				int colon = spec.indexOf(':');
				int index = Integer.parseInt((colon < 0 ? spec : spec.substring(0, colon)).trim());
				Object arg = args[index];
				sb.append(arg == null ? "" : arg.toString());
				i = end + 1;
			}
			else
			{
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}
}
