// Stand-in for the missing fm library class STUNUnsupportedTransportProtocolException: written from its callers in this repo.
package fm.icelink;

public class STUNUnsupportedTransportProtocolException extends Exception
{
	public STUNUnsupportedTransportProtocolException()
	{
	}
}
