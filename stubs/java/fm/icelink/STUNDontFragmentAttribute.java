// Stand-in for the missing fm library class STUNDontFragmentAttribute: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class STUNDontFragmentAttribute extends STUNAttribute
{
	public STUNDontFragmentAttribute()
	{
	}

	public byte[] getValueBytes()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
