// Stand-in for the missing fm library class STUNInvalidTransactionIdException: written from its callers in this repo.
package fm.icelink;

public class STUNInvalidTransactionIdException extends Exception
{
	public STUNInvalidTransactionIdException(String p0)
	{
		super(p0);
	}
}
