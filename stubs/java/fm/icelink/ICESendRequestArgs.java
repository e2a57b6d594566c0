// Stand-in for the missing fm library class ICESendRequestArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;
import fm.SingleAction;

public class ICESendRequestArgs extends Dynamic
{
	private TransportAddress _turnRelay;
	private int _maxAttempts;
	private Action<ICESendRequestBeforeSendArgs> _onBeforeSend;
	private STUNMessage _request;
	private TransportAddress _address;
	private int _attempt;
	private SingleAction _onComplete;
	private SingleAction _onFailure;
	private SingleAction _onSuccess;

	public ICESendRequestArgs(STUNMessage p0, TransportAddress p1)
	{
		_request = p0;
		_address = p1;
	}

	public void setTurnRelay(TransportAddress p0)
	{
		_turnRelay = p0;
	}

	public void setMaxAttempts(int p0)
	{
		_maxAttempts = p0;
	}

	public Action<ICESendRequestBeforeSendArgs> getOnBeforeSend()
	{
		return _onBeforeSend;
	}

	public STUNMessage getRequest()
	{
		return _request;
	}

	public TransportAddress getAddress()
	{
		return _address;
	}

	public int getAttempt()
	{
		return _attempt;
	}

	public TransportAddress getTurnRelay()
	{
		return _turnRelay;
	}

	public SingleAction getOnComplete()
	{
		return _onComplete;
	}

	public int getMaxAttempts()
	{
		return _maxAttempts;
	}

	public SingleAction getOnFailure()
	{
		return _onFailure;
	}

	public SingleAction getOnSuccess()
	{
		return _onSuccess;
	}

	public void setAttempt(int p0)
	{
		_attempt = p0;
	}

	public void setOnSuccess(Object p0)
	{
		_onSuccess = (SingleAction) p0;
	}

	public void setOnFailure(Object p0)
	{
		_onFailure = (SingleAction) p0;
	}

	public void setOnBeforeSend(Action<ICESendRequestBeforeSendArgs> p0)
	{
		_onBeforeSend = p0;
	}
}
