// Stand-in for the missing fm library class STUNWrongCredentialsException: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class STUNWrongCredentialsException extends Exception
{
	public STUNWrongCredentialsException()
	{
	}
}
