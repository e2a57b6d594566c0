/*
 * Carries the data raised when a TURN allocate request fails: the exception that describes the
 * failure, plus the request's host candidate, credentials, server address and its index. The
 * setters are package-private, so handlers outside the package can read the values but cannot
 * change them.
 */
package fm.icelink;

class ICEServerAllocateFailureArgs extends BaseMediaStreamOutputArgs
{
	/**
	 * This stays null unless the code that raises the event sets it, so handlers should not assume
	 * it is present.
	 */
	private Exception _exception;
	public Exception getException()
	{
		return _exception;
	}
	void setException(Exception value)
	{
		_exception = value;
	}

	private ICEHostCandidate _hostCandidate;
	public ICEHostCandidate getHostCandidate()
	{
		return _hostCandidate;
	}
	void setHostCandidate(ICEHostCandidate value)
	{
		_hostCandidate = value;
	}

	private String _password;
	public String getPassword()
	{
		return _password;
	}
	void setPassword(String value)
	{
		_password = value;
	}

	private String _realm;
	public String getRealm()
	{
		return _realm;
	}
	void setRealm(String value)
	{
		_realm = value;
	}

	private TransportAddress _serverAddress;
	public TransportAddress getServerAddress()
	{
		return _serverAddress;
	}
	void setServerAddress(TransportAddress value)
	{
		_serverAddress = value;
	}

	private int _serverAddressIndex;
	public int getServerAddressIndex()
	{
		return _serverAddressIndex;
	}
	void setServerAddressIndex(int value)
	{
		_serverAddressIndex = value;
	}

	private String _username;
	public String getUsername()
	{
		return _username;
	}
	void setUsername(String value)
	{
		_username = value;
	}

	public ICEServerAllocateFailureArgs()
	{
	}

}
