// Stand-in for the missing fm library class ICESendResponseCompleteArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class ICESendResponseCompleteArgs extends Dynamic
{
	private STUNMessage _response;
	private TransportAddress _address;
	private TransportAddress _turnRelay;

	public ICESendResponseCompleteArgs()
	{
	}

	public void setResponse(STUNMessage p0)
	{
		_response = p0;
	}

	public void setAddress(TransportAddress p0)
	{
		_address = p0;
	}

	public void setTurnRelay(TransportAddress p0)
	{
		_turnRelay = p0;
	}
}
