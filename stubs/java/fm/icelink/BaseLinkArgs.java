// Stand-in for the missing fm library class BaseLinkArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class BaseLinkArgs extends Dynamic
{
	private Conference _conference;
	private Link _link;

	public BaseLinkArgs()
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
}
