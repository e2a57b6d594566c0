// Stand-in for the missing fm library class LeaveState: written from its callers in this repo.
package fm.websync.chat;

import fm.websync.BaseOutputArgs;
import fm.websync.UnsubscribeFailureArgs;
import fm.websync.UnsubscribeSuccessArgs;

// Records the unsubscribe and unbind outcomes of one leave.
public class LeaveState
{
	private UnsubscribeSuccessArgs _unsubscribeSuccess;
	private UnsubscribeFailureArgs _unsubscribeFailure;

	public LeaveState()
	{
	}

	public synchronized void recordResult(BaseOutputArgs args)
	{
		if (args instanceof UnsubscribeSuccessArgs)
		{
			_unsubscribeSuccess = (UnsubscribeSuccessArgs)args;
		}
		else if (args instanceof UnsubscribeFailureArgs)
		{
			_unsubscribeFailure = (UnsubscribeFailureArgs)args;
		}
	}

	public synchronized boolean isUnsubscribeSucceeded()
	{
		return _unsubscribeSuccess != null;
	}

	public synchronized UnsubscribeFailureArgs getUnsubscribeFailure()
	{
		return _unsubscribeFailure;
	}

	public synchronized UnsubscribeSuccessArgs getUnsubscribeSuccess()
	{
		return _unsubscribeSuccess;
	}
}
