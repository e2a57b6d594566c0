// Stand-in for the missing fm library class Action: written from its callers in this repo (a (sender, e) handler usable as a SingleAction).
package fm.icelink;

import fm.SingleAction;

public abstract class Action<T> extends SingleAction<T>
{
	public Action()
	{
	}

	public abstract void invoke(Object sender, T e);

	public void invoke(T e)
	{
		invoke(null, e);
	}
}
