// Stand-in for the missing fm library class STUNServerErrorException: written from its callers in this repo (STUN error 500).
package fm.icelink;

public class STUNServerErrorException extends STUNException
{
	public STUNServerErrorException()
	{
		super("Server error.");
	}
}
