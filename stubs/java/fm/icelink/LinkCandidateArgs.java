// Stand-in for the missing fm library class LinkCandidateArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class LinkCandidateArgs extends Dynamic
{
	private Conference _conference;
	private Candidate _candidate;
	private Link _link;

	public LinkCandidateArgs()
	{
	}

	public Conference getConference()
	{
		return _conference;
	}

	public Candidate getCandidate()
	{
		return _candidate;
	}

	public Link getLink()
	{
		return _link;
	}

	public void setConference(Conference p0)
	{
		_conference = p0;
	}

	public void setCandidate(Candidate p0)
	{
		_candidate = p0;
	}

	public void setLink(Link p0)
	{
		_link = p0;
	}
}
