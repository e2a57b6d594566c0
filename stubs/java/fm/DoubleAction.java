// Stand-in for the missing fm library class DoubleAction: written from its callers in this repo.
package fm;

public abstract class DoubleAction<T1, T2>
{
	public DoubleAction()
	{
	}

	public abstract void invoke(T1 a, T2 b);
}
