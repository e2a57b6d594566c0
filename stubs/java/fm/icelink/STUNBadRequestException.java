// Stand-in for the missing fm library class STUNBadRequestException: written from its callers in this repo.
package fm.icelink;

public class STUNBadRequestException extends Exception
{
	public STUNBadRequestException()
	{
	}
}
