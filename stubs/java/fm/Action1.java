// Stand-in for the missing fm library class Action1: written from its callers in this repo (same contract as SingleAction).
package fm;

public abstract class Action1<T> extends SingleAction<T>
{
	public Action1()
	{
	}
}
