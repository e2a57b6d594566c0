// Stand-in for the missing fm library class LeaveConferenceArgs: written from its callers in this repo.
package fm.icelink.websync;

import fm.SingleAction;
import fm.websync.BaseInputArgs;

public class LeaveConferenceArgs extends BaseInputArgs
{
	private String _conferenceChannel;
	private SingleAction _onSuccess;
	private SingleAction _onFailure;
	private SingleAction _onComplete;

	public LeaveConferenceArgs(String conferenceChannel)
	{
		_conferenceChannel = conferenceChannel;
	}

	public String getConferenceChannel()
	{
		return _conferenceChannel;
	}

	public SingleAction getOnSuccess()
	{
		return _onSuccess;
	}

	public SingleAction getOnFailure()
	{
		return _onFailure;
	}

	public SingleAction getOnComplete()
	{
		return _onComplete;
	}
}
