// Stand-in for the missing fm library class LinkCandidateArgs: written from its callers in this repo.
package fm.icelink;

public class LinkCandidateArgs extends BaseLinkArgs
{
	private Candidate _candidate;

	public LinkCandidateArgs()
	{
	}

	public Candidate getCandidate()
	{
		return _candidate;
	}

	public void setCandidate(Candidate p0)
	{
		_candidate = p0;
	}
}
