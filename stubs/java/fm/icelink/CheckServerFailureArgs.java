// Stand-in for the missing fm library class CheckServerFailureArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class CheckServerFailureArgs extends Dynamic
{
	private String _serverIPAddress;
	private int _serverPort;
	private int _timeout;
	private Exception _exception;

	public CheckServerFailureArgs()
	{
	}

	public void setServerIPAddress(String p0)
	{
		_serverIPAddress = p0;
	}

	public void setServerPort(int p0)
	{
		_serverPort = p0;
	}

	public void setTimeout(int p0)
	{
		_timeout = p0;
	}

	public void setException(Exception p0)
	{
		_exception = p0;
	}
}
