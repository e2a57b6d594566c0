/*
 * Holds the inputs for a TURN allocate request: the server address, the host candidate the
 * allocation is made from, the long-term credentials and the optional completion, failure and
 * success callbacks. The constructor requires five values, and the rest are set through setters
 * afterwards.
 */
package fm.icelink;

import fm.Dynamic;
import fm.SingleAction;

class ICEServerAllocateArgs extends Dynamic
{
	private ICEHostCandidate _hostCandidate;
	public ICEHostCandidate getHostCandidate()
	{
		return _hostCandidate;
	}

	public void setHostCandidate(ICEHostCandidate value)
	{
		_hostCandidate = value;
	}

	private SingleAction _onComplete;
	public SingleAction getOnComplete()
	{
		return _onComplete;
	}

	public void setOnComplete(SingleAction value)
	{
		_onComplete = value;
	}

	private SingleAction _onFailure;
	public SingleAction getOnFailure()
	{
		return _onFailure;
	}

	public void setOnFailure(SingleAction value)
	{
		_onFailure = value;
	}

	private SingleAction _onSuccess;
	public SingleAction getOnSuccess()
	{
		return _onSuccess;
	}

	public void setOnSuccess(SingleAction value)
	{
		_onSuccess = value;
	}

	private String _password;
	public String getPassword()
	{
		return _password;
	}

	public void setPassword(String value)
	{
		_password = value;
	}

	private String _realm;
	public String getRealm()
	{
		return _realm;
	}

	public void setRealm(String value)
	{
		_realm = value;
	}

	private TransportAddress _serverAddress;
	public TransportAddress getServerAddress()
	{
		return _serverAddress;
	}

	public void setServerAddress(TransportAddress value)
	{
		_serverAddress = value;
	}

	/**
	 * The constructor does not set the index, so it stays 0 until setServerAddressIndex is called.
	 */
	private int _serverAddressIndex;
	public int getServerAddressIndex()
	{
		return _serverAddressIndex;
	}

	public void setServerAddressIndex(int value)
	{
		_serverAddressIndex = value;
	}

	private String _username;
	public String getUsername()
	{
		return _username;
	}

	public void setUsername(String value)
	{
		_username = value;
	}

	public ICEServerAllocateArgs(TransportAddress serverAddress, ICEHostCandidate hostCandidate, String username, String realm, String password)
	{
		// Each required argument is checked in order, and the first null found is reported. For
		// example, if both realm and password are null, only the realm message is thrown, and no
		// field has been assigned yet.
		try
		{
			if (serverAddress == null)
			{
				throw new Exception("serverAddress cannot be null.");
			}
			if (hostCandidate == null)
			{
				throw new Exception("hostCandidate cannot be null.");
			}
			if (username == null)
			{
				throw new Exception("username cannot be null.");
			}
			if (realm == null)
			{
				throw new Exception("realm cannot be null.");
			}
			if (password == null)
			{
				throw new Exception("password cannot be null.");
			}

			this.setServerAddress(serverAddress);
			this.setHostCandidate(hostCandidate);
			this.setUsername(username);
			this.setRealm(realm);
			this.setPassword(password);
		}
		catch (Throwable thrown)
		{
			// Generic erasure makes the cast inside sneakyThrow unchecked, so the original
			// Exception propagates unchanged even though the constructor declares no checked
			// exception. The RuntimeException return type exists only so this throw statement
			// compiles.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
