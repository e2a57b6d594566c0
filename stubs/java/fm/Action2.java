// Stand-in for the missing fm library class Action2: written from its callers in this repo (same contract as DoubleAction).
package fm;

public abstract class Action2<T1, T2> extends DoubleAction<T1, T2>
{
	public Action2()
	{
	}
}
