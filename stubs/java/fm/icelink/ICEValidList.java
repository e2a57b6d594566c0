// Stand-in for the missing fm library class ICEValidList: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class ICEValidList
{
	private ICECandidatePair[] _candidatePairs;
	private boolean _hasNominated;

	public ICEValidList()
	{
	}

	public ICECandidatePair[] getCandidatePairs()
	{
		return _candidatePairs;
	}

	public void addCandidatePair(ICECandidatePair p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public boolean getHasNominated()
	{
		return _hasNominated;
	}
}
