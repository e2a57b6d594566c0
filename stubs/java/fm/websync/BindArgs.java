// Stand-in for the missing fm library class BindArgs: written from its callers in this repo.
package fm.websync;

import fm.SingleAction;

public class BindArgs extends BaseInputArgs
{
	private int _requestTimeout;
	private SingleAction _onSuccess;
	private SingleAction _onFailure;

	public BindArgs(Record[] p0)
	{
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
}
