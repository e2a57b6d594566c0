// Stand-in for the missing fm library class SingleAction: written from its callers in this repo.
package fm;

public abstract class SingleAction<T>
{
	public SingleAction()
	{
	}

	public SingleAction(Object owner)
	{
	}

	public abstract void invoke(T arg);
}
