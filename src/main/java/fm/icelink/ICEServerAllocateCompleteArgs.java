/*
 * Carries the outcome data raised when a TURN allocate attempt finishes, whether it succeeded or
 * failed. It echoes the host candidate, credentials, server address and its index from the
 * request. The setters are package-private, so only code in this package fills the object, and
 * outside code can only read it.
 */
package fm.icelink;

class ICEServerAllocateCompleteArgs extends BaseMediaStreamOutputArgs
{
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

	/**
	 * The index defaults to 0 when it is not set.
	 */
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

	public ICEServerAllocateCompleteArgs()
	{
	}

}
