// Stand-in for the missing fm library class ICESendRequestFailureArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class ICESendRequestFailureArgs extends Dynamic
{
	private ICEMessageBroker _messageBroker;
	private STUNMessage _request;
	private TransportAddress _address;
	private int _attempt;
	private int _maxAttempts;
	private TransportAddress _turnRelay;
	private Exception _exception;
	private boolean _stopped;

	public ICESendRequestFailureArgs()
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

	public void setException(Exception p0)
	{
		_exception = p0;
	}

	public void setStopped(boolean p0)
	{
		_stopped = p0;
	}

	public int getAttempt()
	{
		return _attempt;
	}

	public int getMaxAttempts()
	{
		return _maxAttempts;
	}

	public Throwable getException()
	{
		return (Throwable) _exception;
	}

	public STUNMessage getRequest()
	{
		return _request;
	}

	public boolean getStopped()
	{
		return _stopped;
	}
}
