// Stand-in for the missing fm library class SingleFunction: written from its callers in this repo.
package fm;

public abstract class SingleFunction<T1, T2>
{
	public SingleFunction()
	{
	}

	public abstract T2 invoke(T1 a);
}
