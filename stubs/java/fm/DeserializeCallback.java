// Stand-in for the missing fm library class DeserializeCallback: written from its callers in this repo.
package fm;

public abstract class DeserializeCallback
{
	public DeserializeCallback()
	{
	}

	public abstract void invoke(Object obj, String name, String valueJson);
}
