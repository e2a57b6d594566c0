// Stand-in for the missing fm library class STUNWrongCredentialsException: written from its callers in this repo (STUN error 441).
package fm.icelink;

public class STUNWrongCredentialsException extends STUNException
{
	public STUNWrongCredentialsException()
	{
		super("Wrong credentials.");
	}
}
