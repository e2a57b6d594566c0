// Stand-in for the missing fm library class STUNInvalidErrorCodeException: written from its callers in this repo.
package fm.icelink;

public class STUNInvalidErrorCodeException extends Exception
{
	public STUNInvalidErrorCodeException(String p0)
	{
		super(p0);
	}
}
