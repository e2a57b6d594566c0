// Stand-in for the missing fm library class LinkInitializeState: written from its callers in this repo.
package fm.icelink;

import fm.SingleAction;

public class LinkInitializeState
{
	private int _port;
	private int _index;
	private SingleAction _complete;

	public LinkInitializeState()
	{
	}

	public int getPort()
	{
		return _port;
	}

	public int getIndex()
	{
		return _index;
	}

	public SingleAction getComplete()
	{
		return _complete;
	}

	public void setComplete(SingleAction p0)
	{
		_complete = p0;
	}

	public void setPort(int p0)
	{
		_port = p0;
	}

	public void setIndex(int p0)
	{
		_index = p0;
	}
}
