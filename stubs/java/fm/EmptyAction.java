// Stand-in for the missing fm library class EmptyAction: written from its callers in this repo.
package fm;

public abstract class EmptyAction
{
	public EmptyAction()
	{
	}

	public abstract void invoke();
}
