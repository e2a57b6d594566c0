// Stand-in for the missing fm library class ICESendResponseArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;
import fm.SingleAction;

public class ICESendResponseArgs extends Dynamic
{
	private SingleAction _onComplete;
	private STUNMessage _response;
	private TransportAddress _address;
	private TransportAddress _turnRelay;
	private SingleAction _onFailure;
	private SingleAction _onSuccess;

	public ICESendResponseArgs(STUNBindingResponse p0, TransportAddress p1)
	{
		_response = p0;
		_address = p1;
	}

	public SingleAction getOnComplete()
	{
		return _onComplete;
	}

	public STUNMessage getResponse()
	{
		return _response;
	}

	public TransportAddress getAddress()
	{
		return _address;
	}

	public TransportAddress getTurnRelay()
	{
		return _turnRelay;
	}

	public SingleAction getOnFailure()
	{
		return _onFailure;
	}

	public SingleAction getOnSuccess()
	{
		return _onSuccess;
	}

	public void setTurnRelay(TransportAddress p0)
	{
		_turnRelay = p0;
	}
}
