// Stand-in for the missing fm library class UdpReceiveArgs: written from its callers in this repo.
package fm;

public class UdpReceiveArgs extends Dynamic
{
	private Object _state;
	private SingleAction _onSuccess;
	private SingleAction _onFailure;
	private SingleAction _onComplete;

	public UdpReceiveArgs(Object p0)
	{
		_state = p0;
	}

	public Object getState()
	{
		return _state;
	}

	public void setOnSuccess(SingleAction p0)
	{
		_onSuccess = p0;
	}

	public void setOnFailure(SingleAction p0)
	{
		_onFailure = p0;
	}

	public void setOnComplete(SingleAction p0)
	{
		_onComplete = p0;
	}

	public SingleAction getOnSuccess()
	{
		return _onSuccess;
	}

	public SingleAction getOnFailure()
	{
		return _onFailure;
	}

	public SingleAction getOnComplete()
	{
		return _onComplete;
	}
}
