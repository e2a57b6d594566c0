// Stand-in for the missing fm library class ICELocalCandidateArgs: written from its callers in this repo.
package fm.icelink;

public class ICELocalCandidateArgs
{
	private ICECandidate _candidate;

	public ICELocalCandidateArgs()
	{
	}

	public ICECandidate getCandidate()
	{
		return _candidate;
	}

	public void setCandidate(ICECandidate p0)
	{
		_candidate = p0;
	}
}
