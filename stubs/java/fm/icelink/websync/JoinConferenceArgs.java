// Stand-in for the missing fm library class JoinConferenceArgs: written from its callers in this repo.
package fm.icelink.websync;

import fm.SingleAction;
import fm.icelink.Conference;
import fm.websync.BaseInputArgs;

public class JoinConferenceArgs extends BaseInputArgs
{
	private Conference _conference;
	private String _conferenceChannel;
	private SingleAction _onSuccess;
	private SingleAction _onFailure;
	private SingleAction _onComplete;
	private SingleAction _onReceive;
	private Object _shouldLink;

	public Conference getConference()
	{
		return _conference;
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

	public SingleAction getOnReceive()
	{
		return _onReceive;
	}

	public Object getShouldLink()
	{
		return _shouldLink;
	}
}
