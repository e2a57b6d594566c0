// Stand-in for the missing fm library class JoinState: written from its callers in this repo.
package fm.websync.chat;

import fm.websync.BaseOutputArgs;

public class JoinState
{
	public JoinState()
	{
	}

	public void recordResult(BaseOutputArgs p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public boolean isBindSucceeded()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
