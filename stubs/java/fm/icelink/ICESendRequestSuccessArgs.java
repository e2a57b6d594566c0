// Stand-in for the missing fm library class ICESendRequestSuccessArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class ICESendRequestSuccessArgs extends Dynamic
{
	private ICEMessageBroker _messageBroker;
	private STUNMessage _request;
	private TransportAddress _address;
	private int _attempt;
	private int _maxAttempts;
	private TransportAddress _turnRelay;
	private STUNMessage _response;
	private TransportAddress _remoteAddress;
	private int _discardedPacketCount;

	public ICESendRequestSuccessArgs()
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

	public void setResponse(STUNMessage p0)
	{
		_response = p0;
	}

	public void setRemoteAddress(TransportAddress p0)
	{
		_remoteAddress = p0;
	}

	public void setDiscardedPacketCount(int p0)
	{
		_discardedPacketCount = p0;
	}

	public int getDiscardedPacketCount()
	{
		return _discardedPacketCount;
	}

	public TransportAddress getRemoteAddress()
	{
		return _remoteAddress;
	}

	public STUNMessage getRequest()
	{
		return _request;
	}

	public STUNMessage getResponse()
	{
		return _response;
	}
}
