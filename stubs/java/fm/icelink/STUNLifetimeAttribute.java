// Stand-in for the missing fm library class STUNLifetimeAttribute: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class STUNLifetimeAttribute extends STUNAttribute
{
	private int _lifetime;

	public STUNLifetimeAttribute(Object p0)
	{
	}

	public int getLifetime()
	{
		return _lifetime;
	}

	public byte[] getValueBytes()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
