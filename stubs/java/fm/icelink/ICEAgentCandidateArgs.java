// Stand-in for the missing fm library class ICEAgentCandidateArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class ICEAgentCandidateArgs extends Dynamic
{
	private Candidate _candidate;

	public ICEAgentCandidateArgs()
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
