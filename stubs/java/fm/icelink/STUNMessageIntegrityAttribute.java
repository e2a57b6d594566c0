// Stand-in for the missing fm library class STUNMessageIntegrityAttribute: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class STUNMessageIntegrityAttribute extends STUNAttribute
{
	public STUNMessageIntegrityAttribute(byte[] p0)
	{
	}

	public STUNMessageIntegrityAttribute(byte[] p0, byte[] p1)
	{
	}

	public boolean isValid(byte[] p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public byte[] getValueBytes()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
