// Stand-in for the missing fm library class STUNPriorityAttribute: written from its callers in this repo.
package fm.icelink;

import fm.BitAssistant;

// PRIORITY: the candidate priority, 32 bits unsigned.
public class STUNPriorityAttribute extends STUNAttribute
{
	private long _priority;

	// The priority, or the value bytes when parsed.
	public STUNPriorityAttribute(Object p0)
	{
		_priority = (p0 instanceof byte[]) ? BitAssistant.toLongFromIntegerNetwork((byte[])p0, 0) : ((Number)p0).longValue();
	}

	public long getPriority()
	{
		return _priority;
	}

	public byte[] getValueBytes()
	{
		return BitAssistant.getIntegerBytesFromLongNetwork(_priority);
	}
}
