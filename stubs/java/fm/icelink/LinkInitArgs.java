// Stand-in for the missing fm library class LinkInitArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class LinkInitArgs extends Dynamic
{
	private Conference _conference;
	private Link _link;
	private boolean _initiator;
	private String _peerId;
	private Object _peerState;

	public LinkInitArgs()
	{
	}

	public void setConference(Conference p0)
	{
		_conference = p0;
	}

	public Conference getConference()
	{
		return _conference;
	}

	public void setLink(Link p0)
	{
		_link = p0;
	}

	public Link getLink()
	{
		return _link;
	}

	public void setInitiator(boolean p0)
	{
		_initiator = p0;
	}

	public boolean getInitiator()
	{
		return _initiator;
	}

	public String getPeerId()
	{
		return _peerId;
	}

	public Object getPeerState()
	{
		return _peerState;
	}
}
