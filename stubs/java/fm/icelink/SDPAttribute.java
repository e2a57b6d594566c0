// Stand-in for the missing fm library class SDPAttribute: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class SDPAttribute
{
	public SDPAttribute()
	{
	}

	public static SDPCandidateAttribute parse(String p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
