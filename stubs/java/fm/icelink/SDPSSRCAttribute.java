// Stand-in for the missing fm library class SDPSSRCAttribute: written from its callers in this repo.
package fm.icelink;

import fm.ParseAssistant;

// a=ssrc:ssrc name:value
public class SDPSSRCAttribute extends SDPAttribute
{
	private String _attributeName;
	private String _attributeValue;
	private long _synchronizationSource;

	public SDPSSRCAttribute(long p0, String p1, String p2)
	{
		_synchronizationSource = p0;
		_attributeName = p1;
		_attributeValue = p2;
	}

	static SDPSSRCAttribute parseValue(String value)
	{
		String[] parts = value.trim().split("\\s+", 2);
		// A bare SSRC yields an empty name and a null value, where the ssrc grammar requires an
		// attribute.
		String attribute = parts.length > 1 ? parts[1] : "";
		int colon = attribute.indexOf(':');
		return new SDPSSRCAttribute(ParseAssistant.parseLong(parts[0]), colon < 0 ? attribute : attribute.substring(0, colon), colon < 0 ? null : attribute.substring(colon + 1));
	}

	String getValue()
	{
		return _synchronizationSource + " " + _attributeName + (_attributeValue == null ? "" : ":" + _attributeValue);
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
