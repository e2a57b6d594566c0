// Stand-in for the missing fm library class SDPCandidateAttribute: written from its callers in this repo.
package fm.icelink;

import fm.ParseAssistant;

// a=candidate:foundation component protocol priority address port typ type [raddr address rport port]
public class SDPCandidateAttribute extends SDPAttribute
{
	private String _foundation;
	private String _candidateType;
	private String _connectionAddress;
	private int _port;
	private String _relatedAddress;
	private int _relatedPort;
	private long _priority;
	private String _protocol = "udp";
	private int _componentId;

	public SDPCandidateAttribute(String p0, int p1, long p2, String p3, int p4, String p5, String p6, int p7)
	{
		_foundation = p0;
		_componentId = p1;
		_priority = p2;
		_connectionAddress = p3;
		_port = p4;
		_candidateType = p5;
		_relatedAddress = p6;
		_relatedPort = p7;
	}

	static SDPCandidateAttribute parseValue(String value)
	{
		String[] parts = value.trim().split("\\s+");
		String relatedAddress = null;
		int relatedPort = 0;
		String type = null;
		for (int i = 6; i + 1 < parts.length; i += 2)
		{
			if (parts[i].equals("typ")) type = parts[i + 1];
			else if (parts[i].equals("raddr")) relatedAddress = parts[i + 1];
			else if (parts[i].equals("rport")) relatedPort = ParseAssistant.parseInteger(parts[i + 1]);
		}
		SDPCandidateAttribute attribute = new SDPCandidateAttribute(parts[0], ParseAssistant.parseInteger(parts[1]), ParseAssistant.parseLong(parts[3]), TransportAddress.sanitizeIPAddress(parts[4]), ParseAssistant.parseInteger(parts[5]), type, relatedAddress, relatedPort);
		attribute._protocol = parts[2];
		return attribute;
	}

	String getValue()
	{
		String value = _foundation + " " + _componentId + " " + _protocol + " " + _priority + " " + _connectionAddress + " " + _port + " typ " + _candidateType;
		if (_relatedAddress != null)
		{
			value += " raddr " + _relatedAddress + " rport " + _relatedPort;
		}
		return value;
	}

	public String getCandidateType()
	{
		return _candidateType;
	}

	public String getConnectionAddress()
	{
		return _connectionAddress;
	}

	public int getPort()
	{
		return _port;
	}

	public String getRelatedAddress()
	{
		return _relatedAddress;
	}

	public int getRelatedPort()
	{
		return _relatedPort;
	}

	public long getPriority()
	{
		return _priority;
	}

	public String getProtocol()
	{
		return _protocol;
	}

	public int getComponentId()
	{
		return _componentId;
	}
}
