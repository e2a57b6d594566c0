// Stand-in for the missing fm library class Candidate: written from its callers in this repo.
package fm.icelink;

import fm.NullableInteger;

public class Candidate
{
	private String _sdpCandidateAttribute;
	private NullableInteger _sdpMediaIndex;

	public Candidate()
	{
	}

	public static Candidate fromJson(String p0)
	{
		return Serializer.deserializeCandidate(p0);
	}

	public void setSdpCandidateAttribute(Object p0)
	{
		_sdpCandidateAttribute = (String) p0;
	}

	public void setSdpMediaIndex(NullableInteger p0)
	{
		_sdpMediaIndex = p0;
	}

	public String getSdpCandidateAttribute()
	{
		return _sdpCandidateAttribute;
	}

	public NullableInteger getSdpMediaIndex()
	{
		return _sdpMediaIndex;
	}

	public static String toJson(Candidate p0)
	{
		return Serializer.serializeCandidate(p0);
	}

	// From the SDP candidate type: reflexive ones are Public, relayed ones Relay, host ones Private.
	public CandidateType getType()
	{
		SDPAttribute attribute = SDPAttribute.parse(_sdpCandidateAttribute);
		String type = (attribute instanceof SDPCandidateAttribute) ? ((SDPCandidateAttribute)attribute).getCandidateType() : null;
		if (SDPCandidateType.getServerReflexive().equals(type) || SDPCandidateType.getPeerReflexive().equals(type))
		{
			return CandidateType.Public;
		}
		return SDPCandidateType.getRelayed().equals(type) ? CandidateType.Relay : CandidateType.Private;
	}
}
