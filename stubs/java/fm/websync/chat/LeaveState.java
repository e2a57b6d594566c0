// Stand-in for the missing fm library class LeaveState: written from its callers in this repo.
package fm.websync.chat;

import fm.websync.BaseOutputArgs;
import fm.websync.UnsubscribeFailureArgs;
import fm.websync.UnsubscribeSuccessArgs;

public class LeaveState
{
	private UnsubscribeFailureArgs _unsubscribeFailure;
	private UnsubscribeSuccessArgs _unsubscribeSuccess;

	public LeaveState()
	{
	}

	public void recordResult(BaseOutputArgs p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public boolean isUnsubscribeSucceeded()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public UnsubscribeFailureArgs getUnsubscribeFailure()
	{
		return _unsubscribeFailure;
	}

	public UnsubscribeSuccessArgs getUnsubscribeSuccess()
	{
		return _unsubscribeSuccess;
	}
}
