// Stand-in for the missing fm library class SDPSSRCAttribute: written from its callers in this repo.
package fm.icelink;

public class SDPSSRCAttribute
{
	private String _attributeName;
	private String _attributeValue;
	private long _synchronizationSource;

	public SDPSSRCAttribute(long p0, String p1, String p2)
	{
	}

	public String getAttributeName()
	{
		return _attributeName;
	}

	public String getAttributeValue()
	{
		return _attributeValue;
	}

	public long getSynchronizationSource()
	{
		return _synchronizationSource;
	}
}
