/*
 * Carries the data raised when a TURN allocate request succeeds. It echoes the request's host
 * candidate, credentials, server address and index, and adds the resulting relayed and
 * server-reflexive candidates. The setters are package-private, so only code in this package fills
 * the object.
 */
package fm.icelink;

class ICEServerAllocateSuccessArgs extends BaseMediaStreamOutputArgs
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

	/**
	 * Nothing here requires this value, so it is null until it is set.
	 */
	private ICERelayedCandidate _relayedCandidate;
	public ICERelayedCandidate getRelayedCandidate()
	{
		return _relayedCandidate;
	}
	void setRelayedCandidate(ICERelayedCandidate value)
	{
		_relayedCandidate = value;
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

	/**
	 * This is held separately from the relayed candidate and, like it, stays null until it is set.
	 */
	private ICEServerReflexiveCandidate _serverReflexiveCandidate;
	public ICEServerReflexiveCandidate getServerReflexiveCandidate()
	{
		return _serverReflexiveCandidate;
	}
	void setServerReflexiveCandidate(ICEServerReflexiveCandidate value)
	{
		_serverReflexiveCandidate = value;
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

	public ICEServerAllocateSuccessArgs()
	{
	}

}
