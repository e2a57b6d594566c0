// Stand-in for the missing fm library class SDPCandidateType: written from its callers in this repo.
package fm.icelink;

// The candidate types of an SDP candidate line.
public class SDPCandidateType
{
	public static String getServerReflexive()
	{
		return "srflx";
	}

	public static String getPeerReflexive()
	{
		return "prflx";
	}

	public static String getRelayed()
	{
		return "relay";
	}

	public static String getCandidateTypeForCandidate(ICECandidate p0)
	{
		if (p0 instanceof ICEServerReflexiveCandidate) return getServerReflexive();
		if (p0 instanceof ICEPeerReflexiveCandidate) return getPeerReflexive();
		if (p0 instanceof ICERelayedCandidate) return getRelayed();
		if (p0 instanceof ICEHostCandidate) return getHost();
		throw new IllegalArgumentException("Unknown candidate type.");
	}

	public static String getHost()
	{
		return "host";
	}
}
