// Stand-in for the missing fm library class ReceiveCandidateArgs: written from its callers in this repo.
package fm.icelink;

public class ReceiveCandidateArgs
{
	private Candidate _candidate;
	private String _peerId;

	public Candidate getCandidate()
	{
		return _candidate;
	}

	public String getPeerId()
	{
		return _peerId;
	}
}
