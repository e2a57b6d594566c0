// Stand-in for the missing fm library class LinkUpArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class LinkUpArgs extends Dynamic
{
	private Conference _conference;
	private Link _link;
	private Stream[] _negotiatedStreams;

	public LinkUpArgs()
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

	public void setNegotiatedStreams(Stream[] p0)
	{
		_negotiatedStreams = p0;
	}

	public Stream[] getNegotiatedStreams()
	{
		return _negotiatedStreams;
	}
}
