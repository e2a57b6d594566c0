// Stand-in for the missing fm library class JoinConferenceArgs: written from its callers in this repo.
package fm.icelink.websync;

import fm.SingleAction;
import fm.icelink.Conference;
import fm.websync.BaseInputArgs;

/**
 * With no setters, onComplete, onReceive and shouldLink stay null here; the library class lets
 * callers set them.
 */
public class JoinConferenceArgs extends BaseInputArgs
{
	private Conference _conference;
	private String _conferenceChannel;
	private SingleAction _onSuccess;
	private SingleAction _onFailure;
	private SingleAction _onComplete;
	private SingleAction _onReceive;
	private Object _shouldLink;

	public JoinConferenceArgs(String conferenceChannel, Conference conference)
	{
		_conferenceChannel = conferenceChannel;
		_conference = conference;
	}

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

	public void setOnSuccess(SingleAction p0)
	{
		_onSuccess = p0;
	}

	public void setOnFailure(SingleAction p0)
	{
		_onFailure = p0;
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
