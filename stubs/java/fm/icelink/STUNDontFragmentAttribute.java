// Stand-in for the missing fm library class STUNDontFragmentAttribute: written from its callers in this repo.
package fm.icelink;

// DONT-FRAGMENT: a flag with no value.
public class STUNDontFragmentAttribute extends STUNAttribute
{
	public STUNDontFragmentAttribute()
	{
	}

	public byte[] getValueBytes()
	{
		return null;
	}
}
