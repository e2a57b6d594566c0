// Stand-in for the missing fm library class SDPCandidateType: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class SDPCandidateType
{
	public static Object getServerReflexive()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static Object getPeerReflexive()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static Object getRelayed()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static String getCandidateTypeForCandidate(ICECandidate p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static Object getHost()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
