// Stand-in for the missing fm library class CheckServerArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;
import fm.SingleAction;

public class CheckServerArgs extends Dynamic
{
	/**
	 * Nothing sets these fields here, unlike the library; getters return defaults.
	 */
	private boolean _ipv6;
	private int _timeout;
	private String _serverIPAddress;
	private int _serverPort;
	private SingleAction<CheckServerFailureArgs> _onFailure;
	private SingleAction<CheckServerSuccessArgs> _onSuccess;

	public boolean getIpv6()
	{
		return _ipv6;
	}

	public int getTimeout()
	{
		return _timeout;
	}

	public String getServerIPAddress()
	{
		return _serverIPAddress;
	}

	public int getServerPort()
	{
		return _serverPort;
	}

	public SingleAction<CheckServerFailureArgs> getOnFailure()
	{
		return _onFailure;
	}

	public SingleAction<CheckServerSuccessArgs> getOnSuccess()
	{
		return _onSuccess;
	}
}
