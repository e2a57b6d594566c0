// Stand-in for the missing fm library class STUNException: written from its callers in this repo; the STUN error responses as exceptions, by error code.
package fm.icelink;

public class STUNException extends Exception
{
	public STUNException()
	{
	}

	public STUNException(String message)
	{
		super(message);
	}

	// The error code of a STUN exception class, 0 for any other class.
	public static int getCode(Class p0)
	{
		if (p0 == STUNTryAlternateException.class) return 300;
		if (p0 == STUNBadRequestException.class) return 400;
		if (p0 == STUNUnauthorizedException.class) return 401;
		if (p0 == STUNAllocationMismatchException.class) return 437;
		if (p0 == STUNStaleNonceException.class) return 438;
		if (p0 == STUNWrongCredentialsException.class) return 441;
		if (p0 == STUNUnsupportedTransportProtocolException.class) return 442;
		if (p0 == STUNServerErrorException.class) return 500;
		return 0;
	}

	// The exception for an error response's code, null for a code not known here.
	public static STUNException createException(int p0, STUNMessage p1)
	{
		switch (p0)
		{
			case 300: return new STUNTryAlternateException((STUNAlternateServerAttribute)p1.getAttribute(STUNAlternateServerAttribute.class));
			case 400: return new STUNBadRequestException();
			case 401: return new STUNUnauthorizedException(p1.getNonce(), p1.getRealm());
			case 437: return new STUNAllocationMismatchException();
			case 438: return new STUNStaleNonceException(p1.getNonce(), p1.getRealm());
			case 441: return new STUNWrongCredentialsException();
			case 442: return new STUNUnsupportedTransportProtocolException();
			case 500: return new STUNServerErrorException();
			default: return null;
		}
	}
}
