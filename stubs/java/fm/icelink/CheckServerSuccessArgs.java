// Stand-in for the missing fm library class CheckServerSuccessArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class CheckServerSuccessArgs extends Dynamic
{
	private String _serverIPAddress;
	private int _serverPort;
	private int _timeout;
	private String _publicIPAddress;
	private int _publicPort;

	public CheckServerSuccessArgs()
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

	public void setPublicIPAddress(String p0)
	{
		_publicIPAddress = p0;
	}

	public void setPublicPort(int p0)
	{
		_publicPort = p0;
	}
}
