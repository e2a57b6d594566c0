// Stand-in for the missing fm library class SubscribeArgs: written from its callers in this repo.
package fm.websync;

import fm.SingleAction;

public class SubscribeArgs extends BaseInputArgs
{
	private String[] _channels;
	private int _requestTimeout;
	private SingleAction _onSuccess;
	private SingleAction _onFailure;
	private SingleAction _onReceive;

	public SubscribeArgs(String[] p0, String p1)
	{
		_channels = p0;
	}

	public String[] getChannels()
	{
		return _channels;
	}

	public void setChannels(String[] p0)
	{
		_channels = p0;
	}

	public void setRequestTimeout(int p0)
	{
		_requestTimeout = p0;
	}

	public void setOnSuccess(SingleAction p0)
	{
		_onSuccess = p0;
	}

	public void setOnFailure(SingleAction p0)
	{
		_onFailure = p0;
	}

	public void setOnReceive(SingleAction p0)
	{
		_onReceive = p0;
	}
}
