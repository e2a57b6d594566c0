// Stand-in for the missing fm library class STUNUseCandidateAttribute: written from its callers in this repo.
package fm.icelink;

// USE-CANDIDATE: a flag with no value.
public class STUNUseCandidateAttribute extends STUNAttribute
{
	public STUNUseCandidateAttribute()
	{
	}

	public byte[] getValueBytes()
	{
		return null;
	}
}
