// Stand-in for the missing fm library class ICESendRequestCompleteArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class ICESendRequestCompleteArgs extends Dynamic
{
	private ICEMessageBroker _messageBroker;
	private STUNMessage _request;
	private TransportAddress _address;
	private int _attempt;
	private int _maxAttempts;
	private TransportAddress _turnRelay;

	public ICESendRequestCompleteArgs()
	{
	}

	public void setMessageBroker(ICEMessageBroker p0)
	{
		_messageBroker = p0;
	}

	public void setRequest(STUNMessage p0)
	{
		_request = p0;
	}

	public void setAddress(TransportAddress p0)
	{
		_address = p0;
	}

	public void setAttempt(int p0)
	{
		_attempt = p0;
	}

	public void setMaxAttempts(int p0)
	{
		_maxAttempts = p0;
	}

	public void setTurnRelay(TransportAddress p0)
	{
		_turnRelay = p0;
	}
}
