// Stand-in for the missing fm library class BaseInputArgs: written from its callers in this repo.
package fm.websync;

public class BaseInputArgs extends Extensible
{
	private String _requestUrl;
	private int _requestTimeout;
	private boolean _synchronous;
	private boolean _isRetry;

	public BaseInputArgs()
	{
	}

	public String getRequestUrl()
	{
		return _requestUrl;
	}

	public void setRequestUrl(String requestUrl)
	{
		_requestUrl = requestUrl;
	}

	public int getRequestTimeout()
	{
		return _requestTimeout;
	}

	public void setRequestTimeout(int requestTimeout)
	{
		_requestTimeout = requestTimeout;
	}

	public boolean getSynchronous()
	{
		return _synchronous;
	}

	public void setSynchronous(boolean synchronous)
	{
		_synchronous = synchronous;
	}

	/**
	 * Nothing here reads this flag back; the library offers getIsRetry.
	 */
	public void setIsRetry(boolean isRetry)
	{
		_isRetry = isRetry;
	}
}
