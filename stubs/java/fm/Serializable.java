// Stand-in for the missing fm library class Serializable: written from its callers in this repo.
package fm;

public class Serializable
{
	private boolean _isDirty;

	public Serializable()
	{
	}

	public void setIsDirty(boolean isDirty)
	{
		_isDirty = isDirty;
	}
}
