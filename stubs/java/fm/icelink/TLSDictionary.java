// Stand-in for the missing fm library class TLSDictionary: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class TLSDictionary
{
	public TLSDictionary()
	{
	}

	public boolean containsKey(String p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void set(String p0, Object p1)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public byte[] get(String p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
