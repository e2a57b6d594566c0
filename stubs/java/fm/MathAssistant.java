// Stand-in for the missing fm library class MathAssistant: written from its callers in this repo.
package fm;

public class MathAssistant
{
	public static int max(int a, int b)
	{
		return Math.max(a, b);
	}

	public static long max(long a, long b)
	{
		return Math.max(a, b);
	}

	public static int min(int a, int b)
	{
		return Math.min(a, b);
	}

	public static long min(long a, long b)
	{
		return Math.min(a, b);
	}

	public static double pow(double x, int y)
	{
		return Math.pow(x, y);
	}

	public static double floor(double x)
	{
		return Math.floor(x);
	}

	public static double ceil(double x)
	{
		return Math.ceil(x);
	}
}
