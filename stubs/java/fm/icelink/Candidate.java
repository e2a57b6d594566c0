// Stand-in for the missing fm library class Candidate: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

import fm.NullableInteger;

public class Candidate
{
	private String _sdpCandidateAttribute;
	private NullableInteger _sdpMediaIndex;
	private CandidateType _type;

	public Candidate()
	{
	}

	public static Candidate fromJson(String p0)
	{
		throw new UnsupportedOperationException("not yet");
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

	public static Object toJson(Candidate p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public CandidateType getType()
	{
		return _type;
	}
}
