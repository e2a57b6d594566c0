// Stand-in for the missing fm library class State: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.websync;

import fm.SingleAction;
import fm.icelink.Candidate;
import fm.icelink.Conference;
import fm.icelink.OfferAnswer;
import fm.websync.Client;

public class State
{
	private Client _client;
	private Conference _conference;
	private String _conferenceChannel;
	private SingleAction _onJoinSuccess;
	private SingleAction _onJoinFailure;
	private SingleAction _onJoinComplete;
	private SingleAction _onJoinReceive;
	private ShouldLinkCallback _joinShouldLink;
	private String _instanceChannel;
	private String _instanceId;
	private SingleAction _onLeaveSuccess;
	private SingleAction _onLeaveFailure;
	private SingleAction _onLeaveComplete;
	private boolean _eventsAttached;

	public State()
	{
	}

	public void setClient(Client p0)
	{
		_client = p0;
	}

	public void setConference(Conference p0)
	{
		_conference = p0;
	}

	public void setConferenceChannel(String p0)
	{
		_conferenceChannel = p0;
	}

	public void setOnJoinSuccess(SingleAction p0)
	{
		_onJoinSuccess = p0;
	}

	public void setOnJoinFailure(SingleAction p0)
	{
		_onJoinFailure = p0;
	}

	public void setOnJoinComplete(SingleAction p0)
	{
		_onJoinComplete = p0;
	}

	public void setOnJoinReceive(SingleAction p0)
	{
		_onJoinReceive = p0;
	}

	public void setJoinShouldLink(Object p0)
	{
		_joinShouldLink = (ShouldLinkCallback) p0;
	}

	public String getConferenceChannel()
	{
		return _conferenceChannel;
	}

	public String getInstanceChannel()
	{
		return _instanceChannel;
	}

	public static String getConferenceKey()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public String getInstanceId()
	{
		return _instanceId;
	}

	public void setOnLeaveSuccess(SingleAction p0)
	{
		_onLeaveSuccess = p0;
	}

	public void setOnLeaveFailure(SingleAction p0)
	{
		_onLeaveFailure = p0;
	}

	public void setOnLeaveComplete(SingleAction p0)
	{
		_onLeaveComplete = p0;
	}

	public Client getClient()
	{
		return _client;
	}

	public Conference getConference()
	{
		return _conference;
	}

	public static Object getOfferAnswerTag()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static Object getCandidateTag()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public boolean getEventsAttached()
	{
		return _eventsAttached;
	}

	public void setEventsAttached(boolean p0)
	{
		_eventsAttached = p0;
	}

	public void publishCandidate(String p0, Candidate p1)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void publishOfferAnswer(String p0, OfferAnswer p1)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public SingleAction getOnJoinFailure()
	{
		return _onJoinFailure;
	}

	public SingleAction getOnJoinComplete()
	{
		return _onJoinComplete;
	}

	public SingleAction getOnJoinReceive()
	{
		return _onJoinReceive;
	}

	public SingleAction getOnJoinSuccess()
	{
		return _onJoinSuccess;
	}

	public SingleAction getOnLeaveFailure()
	{
		return _onLeaveFailure;
	}

	public SingleAction getOnLeaveComplete()
	{
		return _onLeaveComplete;
	}

	public SingleAction getOnLeaveSuccess()
	{
		return _onLeaveSuccess;
	}

	public ShouldLinkCallback getJoinShouldLink()
	{
		return _joinShouldLink;
	}
}
