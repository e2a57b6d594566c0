// Stand-in for the missing fm library class STUNUseCandidateAttribute: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class STUNUseCandidateAttribute extends STUNAttribute
{
	public STUNUseCandidateAttribute()
	{
	}

	public byte[] getValueBytes()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
