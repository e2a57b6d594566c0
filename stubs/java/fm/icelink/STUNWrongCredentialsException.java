// Stand-in for the missing fm library class STUNWrongCredentialsException: written from its callers in this repo.
package fm.icelink;

public class STUNWrongCredentialsException extends Exception
{
	public STUNWrongCredentialsException()
	{
	}
}
