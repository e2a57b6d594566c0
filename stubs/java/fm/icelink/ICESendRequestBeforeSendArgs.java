// Stand-in for the missing fm library class ICESendRequestBeforeSendArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class ICESendRequestBeforeSendArgs extends Dynamic
{
	private ICEMessageBroker _messageBroker;
	private STUNMessage _request;
	private TransportAddress _address;
	private int _attempt;
	private TransportAddress _turnRelay;
	private boolean _cancel;

	public ICESendRequestBeforeSendArgs()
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

	public void setTurnRelay(TransportAddress p0)
	{
		_turnRelay = p0;
	}

	public void setCancel(boolean p0)
	{
		_cancel = p0;
	}

	public boolean getCancel()
	{
		return _cancel;
	}
}
