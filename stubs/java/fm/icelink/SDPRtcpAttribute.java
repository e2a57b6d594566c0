// Stand-in for the missing fm library class SDPRtcpAttribute: written from its callers in this repo.
package fm.icelink;

import fm.ParseAssistant;

// a=rtcp:port IN IP4 address
public class SDPRtcpAttribute extends SDPAttribute
{
	private int _port;
	private String _connectionAddress;

	public SDPRtcpAttribute(int p0, String p1)
	{
		_port = p0;
		_connectionAddress = p1;
	}

	static SDPRtcpAttribute parseValue(String value)
	{
		String[] parts = value.trim().split("\\s+");
		return new SDPRtcpAttribute(ParseAssistant.parseInteger(parts[0]), parts.length > 3 ? parts[3] : null);
	}

	String getValue()
	{
		return _connectionAddress == null ? Integer.toString(_port) : _port + " " + SDPConnectionData.toText(_connectionAddress);
	}
}
