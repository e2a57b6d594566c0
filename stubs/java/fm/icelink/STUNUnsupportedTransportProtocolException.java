// Stand-in for the missing fm library class STUNUnsupportedTransportProtocolException: written from its callers in this repo (STUN error 442).
package fm.icelink;

public class STUNUnsupportedTransportProtocolException extends STUNException
{
	public STUNUnsupportedTransportProtocolException()
	{
		super("Unsupported transport protocol.");
	}
}
