// Stand-in for the missing fm library class STUNIceControllingAttribute: written from its callers in this repo.
package fm.icelink;

import fm.BitAssistant;

// ICE-CONTROLLING: the agent's 64-bit tie-breaker.
public class STUNIceControllingAttribute extends STUNAttribute
{
	private long _tieBreaker;

	// The tie-breaker, or the value bytes when parsed.
	public STUNIceControllingAttribute(Object p0)
	{
		_tieBreaker = (p0 instanceof byte[]) ? BitAssistant.toLongNetwork((byte[])p0, 0) : ((Number)p0).longValue();
	}

	public long getTieBreaker()
	{
		return _tieBreaker;
	}

	public byte[] getValueBytes()
	{
		return BitAssistant.getLongBytesNetwork(_tieBreaker);
	}
}
