// Stand-in for the missing fm library class STUNInvalidResponseTypeException: written from its callers in this repo.
package fm.icelink;

public class STUNInvalidResponseTypeException extends Exception
{
	public STUNInvalidResponseTypeException(String p0)
	{
		super(p0);
	}
}
