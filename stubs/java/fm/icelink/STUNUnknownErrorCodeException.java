// Stand-in for the missing fm library class STUNUnknownErrorCodeException: written from its callers in this repo.
package fm.icelink;

public class STUNUnknownErrorCodeException extends STUNException
{
	private int _errorCode;

	public STUNUnknownErrorCodeException(String p0, int p1)
	{
		super(p0);
		_errorCode = p1;
	}

	public int getErrorCode()
	{
		return _errorCode;
	}
}
