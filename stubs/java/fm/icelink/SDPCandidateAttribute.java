// Stand-in for the missing fm library class SDPCandidateAttribute: written from its callers in this repo.
package fm.icelink;

public class SDPCandidateAttribute extends SDPAttribute
{
	private Object _candidateType;
	private String _connectionAddress;
	private int _port;
	private String _relatedAddress;
	private int _relatedPort;
	private long _priority;
	private String _protocol;
	private int _componentId;

	public SDPCandidateAttribute(String p0, int p1, long p2, String p3, int p4, String p5, String p6, int p7)
	{
	}

	public Object getCandidateType()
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
