// Stand-in for the missing fm library class JoinState: written from its callers in this repo.
package fm.websync.chat;

import fm.websync.BaseOutputArgs;
import fm.websync.BindSuccessArgs;

// Records the bind and subscribe outcomes of one join.
public class JoinState
{
	private boolean _bindSucceeded;

	public JoinState()
	{
	}

	public synchronized void recordResult(BaseOutputArgs args)
	{
		if (args instanceof BindSuccessArgs)
		{
			_bindSucceeded = true;
		}
	}

	public synchronized boolean isBindSucceeded()
	{
		return _bindSucceeded;
	}
}
