// Stand-in for the missing fm library class STUNException: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class STUNException extends Exception
{
	public static int getCode(Class p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static STUNException createException(int p0, STUNMessage p1)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
