// Stand-in for the missing fm library class EmptyFunction: written from its callers in this repo.
package fm;

public abstract class EmptyFunction
{
	public EmptyFunction()
	{
	}

	public abstract Object invoke();
}
