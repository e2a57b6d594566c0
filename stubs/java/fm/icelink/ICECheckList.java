// Stand-in for the missing fm library class ICECheckList: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class ICECheckList
{
	private ICECandidatePair[] _candidatePairs;
	private ICECheckListState _state;

	public ICECheckList()
	{
	}

	public void addCandidatePair(ICECandidatePair p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public ICECandidate findMatchingLocalCandidate(String p0, int p1)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public ICECandidatePair[] getCandidatePairs()
	{
		return _candidatePairs;
	}

	public ICECheckListState getState()
	{
		return _state;
	}

	public void setState(ICECheckListState p0)
	{
		_state = p0;
	}

	public ICECandidate findMatchingRemoteCandidate(String p0, int p1)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public ICECandidatePair findMatchingCandidatePair(ICECandidatePair p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
