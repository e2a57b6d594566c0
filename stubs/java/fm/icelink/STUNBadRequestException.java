// Stand-in for the missing fm library class STUNBadRequestException: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class STUNBadRequestException extends Exception
{
	public STUNBadRequestException()
	{
	}
}
