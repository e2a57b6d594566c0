// Stand-in for the missing fm library class DoubleFunction: written from its callers in this repo.
package fm;

public abstract class DoubleFunction<T1, T2, T3>
{
	public DoubleFunction()
	{
	}

	public abstract T3 invoke(T1 a, T2 b);
}
