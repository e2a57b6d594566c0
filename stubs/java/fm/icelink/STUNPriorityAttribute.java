// Stand-in for the missing fm library class STUNPriorityAttribute: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class STUNPriorityAttribute extends STUNAttribute
{
	private long _priority;

	public STUNPriorityAttribute(Object p0)
	{
	}

	public long getPriority()
	{
		return _priority;
	}

	public byte[] getValueBytes()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
