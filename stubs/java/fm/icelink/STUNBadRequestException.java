// Stand-in for the missing fm library class STUNBadRequestException: written from its callers in this repo (STUN error 400).
package fm.icelink;

public class STUNBadRequestException extends STUNException
{
	public STUNBadRequestException()
	{
		super("Bad request.");
	}
}
