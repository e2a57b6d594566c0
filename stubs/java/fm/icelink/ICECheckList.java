// Stand-in for the missing fm library class ICECheckList: written from its callers in this repo; a stream's candidate pairs, highest priority first.
package fm.icelink;

import java.util.ArrayList;

public class ICECheckList
{
	private ArrayList<ICECandidatePair> _candidatePairs = new ArrayList<ICECandidatePair>();
	private ICECheckListState _state;

	public ICECheckList()
	{
	}

	// Kept in descending priority; equal priorities keep the order they came in.
	public synchronized void addCandidatePair(ICECandidatePair p0)
	{
		int i = 0;
		while (i < _candidatePairs.size() && _candidatePairs.get(i).getPriority() >= p0.getPriority())
		{
			i++;
		}
		_candidatePairs.add(i, p0);
	}

	public synchronized ICECandidate findMatchingLocalCandidate(String p0, int p1)
	{
		for (ICECandidatePair pair : _candidatePairs)
		{
			if (matches(pair.getLocalCandidate(), p0, p1))
			{
				return pair.getLocalCandidate();
			}
		}
		return null;
	}

	private static boolean matches(ICECandidate candidate, String ipAddress, int port)
	{
		return candidate.getPort() == port && candidate.getIPAddress() != null && candidate.getIPAddress().equals(ipAddress);
	}

	public synchronized ICECandidatePair[] getCandidatePairs()
	{
		return _candidatePairs.toArray(new ICECandidatePair[0]);
	}

	public ICECheckListState getState()
	{
		return _state;
	}

	public void setState(ICECheckListState p0)
	{
		_state = p0;
	}

	public synchronized ICECandidate findMatchingRemoteCandidate(String p0, int p1)
	{
		for (ICECandidatePair pair : _candidatePairs)
		{
			if (matches(pair.getRemoteCandidate(), p0, p1))
			{
				return pair.getRemoteCandidate();
			}
		}
		return null;
	}

	public synchronized ICECandidatePair findMatchingCandidatePair(ICECandidatePair p0)
	{
		for (ICECandidatePair pair : _candidatePairs)
		{
			if (pair.equals(p0))
			{
				return pair;
			}
		}
		return null;
	}
}
