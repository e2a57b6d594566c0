// Stand-in for the missing fm library class SDPRtcpMuxAttribute: written from its callers in this repo.
package fm.icelink;

public class SDPRtcpMuxAttribute
{
	public SDPRtcpMuxAttribute()
	{
	}
}
