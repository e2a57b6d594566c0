// Stand-in for the missing fm library class STUNLifetimeAttribute: written from its callers in this repo.
package fm.icelink;

import fm.BitAssistant;

// LIFETIME: seconds, 32 bits.
public class STUNLifetimeAttribute extends STUNAttribute
{
	private int _lifetime;

	// The lifetime, or the value bytes when parsed.
	public STUNLifetimeAttribute(Object p0)
	{
		_lifetime = (p0 instanceof byte[]) ? BitAssistant.toIntegerNetwork((byte[])p0, 0) : ((Number)p0).intValue();
	}

	public int getLifetime()
	{
		return _lifetime;
	}

	public byte[] getValueBytes()
	{
		return BitAssistant.getIntegerBytesNetwork(_lifetime);
	}
}
