// Stand-in for the missing fm library class UnbindSuccessArgs: written from its callers in this repo.
package fm.websync;

public class UnbindSuccessArgs extends BaseSuccessArgs
{
	private Record[] _records;

	public Record[] getRecords()
	{
		return _records;
	}

	void setRecords(Record[] records)
	{
		_records = records;
	}
}
