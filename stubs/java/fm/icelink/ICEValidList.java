// Stand-in for the missing fm library class ICEValidList: written from its callers in this repo; the pairs whose checks succeeded.
package fm.icelink;

import java.util.ArrayList;

public class ICEValidList
{
	private ArrayList<ICECandidatePair> _candidatePairs = new ArrayList<ICECandidatePair>();

	public ICEValidList()
	{
	}

	public synchronized ICECandidatePair[] getCandidatePairs()
	{
		return _candidatePairs.toArray(new ICECandidatePair[0]);
	}

	public synchronized void addCandidatePair(ICECandidatePair p0)
	{
		if (!_candidatePairs.contains(p0))
		{
			_candidatePairs.add(p0);
		}
	}

	public synchronized boolean getHasNominated()
	{
		for (ICECandidatePair pair : _candidatePairs)
		{
			if (pair.getNominated())
			{
				return true;
			}
		}
		return false;
	}
}
