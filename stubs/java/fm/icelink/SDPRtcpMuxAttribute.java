// Stand-in for the missing fm library class SDPRtcpMuxAttribute: written from its callers in this repo.
package fm.icelink;

// a=rtcp-mux
public class SDPRtcpMuxAttribute extends SDPAttribute
{
	public SDPRtcpMuxAttribute()
	{
	}

	String getValue()
	{
		return null;
	}
}
