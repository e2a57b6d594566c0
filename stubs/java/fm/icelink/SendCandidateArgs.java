// Stand-in for the missing fm library class SendCandidateArgs: written from its callers in this repo.
package fm.icelink;

public class SendCandidateArgs
{
	private Candidate _candidate;
	private String _peerId;
	private Object _peerState;

	public SendCandidateArgs()
	{
	}

	public void setCandidate(Candidate p0)
	{
		_candidate = p0;
	}

	public void setPeerId(String p0)
	{
		_peerId = p0;
	}

	public void setPeerState(Object p0)
	{
		_peerState = p0;
	}
}
