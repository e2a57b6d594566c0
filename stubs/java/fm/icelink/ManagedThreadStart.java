// Stand-in for the missing fm library class ManagedThreadStart: written from its callers in this repo.
package fm.icelink;

import fm.ManagedThread;

public abstract class ManagedThreadStart
{
	public ManagedThreadStart()
	{
	}

	public abstract void invoke(ManagedThread thread);
}
