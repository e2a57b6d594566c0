// Stand-in for the missing fm library class UnbindArgs: written from its callers in this repo.
package fm.websync;

import fm.SingleAction;

public class UnbindArgs extends BaseInputArgs
{
	private Record[] _records;
	private SingleAction _onSuccess;
	private SingleAction _onFailure;
	private SingleAction _onComplete;

	public UnbindArgs(Record[] records)
	{
		_records = records;
	}

	public Record[] getRecords()
	{
		return _records;
	}

	public SingleAction getOnSuccess()
	{
		return _onSuccess;
	}

	public void setOnSuccess(SingleAction p0)
	{
		_onSuccess = p0;
	}

	public SingleAction getOnFailure()
	{
		return _onFailure;
	}

	public void setOnFailure(SingleAction p0)
	{
		_onFailure = p0;
	}

	public SingleAction getOnComplete()
	{
		return _onComplete;
	}
}
